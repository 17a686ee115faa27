/*
 * Wraps Tuya home SDK calls for one home and forwards each asynchronous outcome to a View. The
 * home field starts as the bean given and is replaced by each successful refresh, so later calls
 * use its latest details. onDestroy clears the view and every callback checks it, so results that
 * arrive after the screen is gone are dropped. The calls are independent, and their callbacks may
 * arrive in any order.
 */
package unnamed;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetMemberListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

import java.util.List;

/**
 * Manages one Tuya home for its screen: loads the home and its members, renames or disbands the
 * home, answers an invitation, and invites, edits or removes members. Each result goes to the
 * view; a member change is followed by a refresh on the view's side.
 */
public final class TuyaFamilyPresenter {
    // Tuya accounts are phone numbers of this country, as at sign-up.
    private static final String COUNTRY_CODE = "86";

    /**
     * renameHome passes this bean's lon, lat and geoName unchanged, so only the name is updated.
     */
    private HomeBean home;
    private View view;

    public TuyaFamilyPresenter(HomeBean home, View view) {
        this.home = home;
        this.view = view;
    }

    public HomeBean getHome() {
        return home;
    }

    public void start() {
        refresh();
    }

    /**
     * Reloads the home, then its members; the view gets both, or nulls when the home can't be read.
     */
    public void refresh() {
        // The member query starts only after the home details arrive, and it uses the fresh bean's
        // homeId.
        TuyaHomeSdk.newHomeInstance(home.homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                // Stored first so that both member outcomes hand the view the fresh home.
                home = bean;
                TuyaHomeSdk.getMemberInstance().queryMemberList(bean.homeId, new ITuyaGetMemberListCallback() {
                    @Override
                    public void onSuccess(List<MemberBean> members) {
                        if (view != null) view.onMembersLoaded(home, members);
                    }

                    @Override
                    public void onError(String code, String error) {
                        // A failed member query still delivers the home, with null members, so the
                        // view can tell it apart from a failed home read, which sends two nulls.
                        if (view != null) view.onMembersLoaded(home, null);
                    }
                });
            }

            @Override
            public void onError(String code, String error) {
                if (view != null) view.onMembersLoaded(null, null);
            }
        });
    }

    public void renameHome(String name) {
        TuyaHomeSdk.newHomeInstance(home.homeId).updateHome(name, home.lon, home.lat, home.geoName, new IResultCallback() {
            @Override
            public void onSuccess() {
                // Success sends true, true and no message; an error sends false, false and the SDK
                // message.
                if (view != null) view.onFamilyResult(true, true, null);
            }

            @Override
            public void onError(String code, String error) {
                if (view != null) view.onFamilyResult(false, false, error);
            }
        });
    }

    /**
     * A disbanded home is gone, so the view is told it is finished with it.
     */
    public void disbandHome() {
        TuyaHomeSdk.newHomeInstance(home.homeId).dismissHome(new IResultCallback() {
            @Override
            public void onSuccess() {
                if (view != null) view.onFinished(true, null);
            }

            @Override
            public void onError(String code, String error) {
                if (view != null) view.onFinished(false, error);
            }
        });
    }

    /**
     * An accepted invitation keeps the home (reloaded); a declined one leaves it.
     */
    public void respondInvitation(final boolean accept) {
        TuyaHomeSdk.getMemberInstance().processInvitation(home.homeId, accept, new IResultCallback() {
            @Override
            public void onSuccess() {
                // result is the accept flag, so a successful decline sends false, true, null,
                // while an error sends false, false and the message.
                if (view != null) view.onFamilyResult(accept, true, null);
            }

            @Override
            public void onError(String code, String error) {
                if (view != null) view.onFamilyResult(false, false, error);
            }
        });
    }

    public void leaveHome(long memberId) {
        // Uses the same SDK removal as removeMember, but the outcome goes to onLeaveResult.
        TuyaHomeSdk.getMemberInstance().removeMember(memberId, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (view != null) view.onLeaveResult(true, null);
            }

            @Override
            public void onError(String code, String error) {
                if (view != null) view.onLeaveResult(false, error);
            }
        });
    }

    /**
     * Role 1 invites an admin; any other role a plain member.
     */
    public void inviteMember(String account, String name, int role) {
        // COUNTRY_CODE goes with the account, and the role is reduced to one admin flag, so role 2
        // and role 0 are invited alike.
        TuyaHomeSdk.getMemberInstance().addMember(home.homeId, COUNTRY_CODE, account, name, role == 1, new ITuyaDataCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean member) {
                // The returned MemberBean is not read; both outcomes go to onRemoveResult, the
                // same callback that member edits and removals use.
                if (view != null) view.onRemoveResult(true, null);
            }

            @Override
            public void onError(String code, String error) {
                if (view != null) view.onRemoveResult(false, error);
            }
        });
    }

    public void updateMember(String name, MemberBean member) {
        // The admin flag is recomputed from member.role, so the member keeps its admin status and
        // only the name changes.
        TuyaHomeSdk.getMemberInstance().updateMember(member.memberId, name, member.role == 1, reportRemoveResult());
    }

    public void removeMember(long memberId) {
        TuyaHomeSdk.getMemberInstance().removeMember(memberId, reportRemoveResult());
    }

    /**
     * Pending SDK calls are not cancelled; their callbacks still run, still hold this presenter,
     * and find the view null.
     */
    public void onDestroy() {
        view = null;
    }

    public interface View {
        void onMembersLoaded(HomeBean home, List<MemberBean> members);

        /**
         * isFamily is false only together with result false in the calls above.
         */
        void onFamilyResult(boolean result, boolean isFamily, String message);

        void onLeaveResult(boolean result, String message);

        void onRemoveResult(boolean result, String message);

        void onFinishResult(boolean result, String message);

        void onFinished(boolean finished, String message);
    }

    /** Tells the view how a member change or removal ended. */
    private IResultCallback reportRemoveResult() {
        // A new callback is made per call; it reads view when the result arrives, not when the
        // call is made.
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                if (view != null) view.onRemoveResult(true, null);
            }

            @Override
            public void onError(String code, String error) {
                if (view != null) view.onRemoveResult(false, error);
            }
        };
    }
}

/*
 * Base for a binder-backed in-app review service, with a helper that turns an IBinder into the
 * service interface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InAppReviewServiceStub extends BinderBase implements InAppReviewService {

    public static InAppReviewService asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        // A local binder is used directly; a remote one is wrapped in a proxy
        return iInterfaceQueryLocalInterface instanceof InAppReviewService ? (InAppReviewService) iInterfaceQueryLocalInterface : new InAppReviewServiceProxy(iBinder);
    }

    protected InAppReviewServiceStub() {
        super(null);
    }
}

/*
 * Shows an error banner. Its constructor inflates a child layout into this view and binds the
 * message and close-icon views. setError then fills in and shows a non-null message, and hide
 * collapses the banner.
 */
package com.philips.cdp.registration.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.cdp.registration.R;
import com.philips.cdp.registration.ui.utils.FontLoader;

public class XRegError extends RelativeLayout {

    public TextView messageView;
    public String errorMsg;
    public TextView closeIcon;

	public Context context;

	public XRegError(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(R.layout.reg_error_mapping);
    }

    public final void inflateLayout(int layout) {

    	// With attachToRoot true, this layout becomes the parent, so the findViewById calls below
    	// find the inflated children. setError needs these views assigned first.
    	LayoutInflater.from(context).inflate(layout, this, true);

        // The layout's message view must be an XTextView, or this cast throws.
        messageView = (XTextView) findViewById(R.id.tv_reg_error_message);
        closeIcon = (TextView) findViewById(R.id.iv_reg_close);

        FontLoader.getInstance().setTypeface(closeIcon, "PUIIcon.ttf");
    }

    public void setError(String message ) {
    	// A null message is ignored, so the previous text and visibility stay as they were.
    	if( message == null )
    		return;
    	
        this.errorMsg = message;
        messageView.setText( message);
        closeIcon.setText(R.string.ic_reg_close);
        this.setVisibility(RelativeLayout.VISIBLE);
    }

    public void hide() {
    	// GONE rather than INVISIBLE, so the hidden banner takes no layout space.
    	this.setVisibility(RelativeLayout.GONE);
    }

	public String getErrorMsg() {
		return errorMsg;
	}
	

}

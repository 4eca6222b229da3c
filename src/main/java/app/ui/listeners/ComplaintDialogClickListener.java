/*
 * Dialog button listener that sets result code 1 on the complaints activity held by the result
 * handler, then calls its onBackPressed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public class ComplaintDialogClickListener implements DialogInterface.OnClickListener {

	public final ComplaintResultHandler host;
	
	public ComplaintDialogClickListener(ComplaintResultHandler activity) {
		this.host = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.activity.setResult(1);
		host.activity.onBackPressed();
	}

}

/*
 * Shows a share code in an alert dialog and offers to send it as text. The code travels in the
 * fragment arguments and is read from them in onCreateDialog, so it is still there when the dialog
 * is recreated.
 */
package au.gov.elririo.sa.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import au.gov.elririo.sa.R;

/**
 * Shows a watch zone's share code. Another user who enters the code under "Enter share code" gets
 * a copy of the zone; Share hands the code to any app that sends text.
 */
public class ShareCodeDialogFragment extends DialogFragment {

    public static ShareCodeDialogFragment newInstance(String shareCode) {
        ShareCodeDialogFragment fragment = new ShareCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("shareCode", shareCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String shareCode = getArguments().getString("shareCode");

        // The code is also formatted into the message, so it can be read out and typed in by hand;
        // the close button has no listener and only dismisses.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share_code_title)
                .setMessage(getString(R.string.share_code_message, shareCode))
                .setPositiveButton(R.string.share_code_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Share builds a plain-text ACTION_SEND intent holding the code inside the
                        // share_code_text string and wraps it in a chooser, so the user picks the
                        // sending app each time.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_code_text, shareCode));
                        startActivity(Intent.createChooser(intent, getString(R.string.share_code_title)));
                    }
                })
                .setNegativeButton(R.string.share_code_close, null)
                .create();
    }
}

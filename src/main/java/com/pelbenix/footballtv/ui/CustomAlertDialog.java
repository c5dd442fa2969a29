/*
 * Shows one of five alert dialogs, chosen by the type given to newInstance. The type travels in
 * the fragment arguments and selects the title and message in onCreateDialog. Only the delete
 * confirmation gets cancel and accept buttons, and accept calls the listener set at creation.
 * Every other type has a single OK button that just closes the dialog.
 */
package com.pelbenix.footballtv.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.pelbenix.footballtv.R;

public class CustomAlertDialog extends DialogFragment {

	private static final String TAG = "CustomAlertDialog";
	
    /**
     * Each value selects a title and message resource in onCreateDialog.
     */
    public enum AlertDialogType { EDIT_TAB_EMPTY_TITLE, ADD_TAB_EMPTY_TITLE, MAX_TABS_REACHED, MIN_TABS_REACHED, DELETE_TAB_CONFIRMATION }
    
    private YesButtonListener listener = null;
    
    /**
     * Called when the delete confirmation is accepted; this dialog always passes false.
     */
    public interface YesButtonListener {
    	void onDelete(boolean refreshAlarms);
    }
    
    /**
     * The type goes into the arguments bundle, which onCreateDialog reads back. The listener is
     * kept only in a field and may be null, as for the alert types that have no accept action.
     */
    public static CustomAlertDialog newInstance(AlertDialogType type, YesButtonListener listener) {
    	CustomAlertDialog dialog = new CustomAlertDialog();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        dialog.setArguments(args);
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Dialogs must be created through newInstance, because the type is read back from the
        // arguments bundle.
        final AlertDialogType questionType = (AlertDialogType) getArguments().getSerializable("type");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        switch(questionType) {
        case EDIT_TAB_EMPTY_TITLE:
    		builder.setTitle(getString(R.string.edittab_title))
     		 	   .setMessage(getString(R.string.addtab_emptytitle_msg));
	        break;
        case ADD_TAB_EMPTY_TITLE:
            builder.setTitle(getString(R.string.addtab_title))
            	.setMessage(getString(R.string.addtab_emptytitle_msg));
            break;
        case MAX_TABS_REACHED:
            builder.setTitle(getString(R.string.addtab_title))
            	.setMessage(getString(R.string.addtab_maxtabs_msg));
            break;
        case MIN_TABS_REACHED:
            builder.setTitle(getString(R.string.deletetab_title))
            	.setMessage(getString(R.string.deletetab_mintabs_msg));
            break;
        case DELETE_TAB_CONFIRMATION:
            builder.setTitle(getString(R.string.deletetab_title))
            	.setMessage(getString(R.string.deletetab_confirm_msg));
            break;
        default:
            return null;
        }
        
        // Only deletion asks for a choice. Cancel just closes the dialog, while accept first
        // notifies the listener.
        if (questionType == AlertDialogType.DELETE_TAB_CONFIRMATION) {
        	builder.setNegativeButton(getString(R.string.button_cancel),
        		(dialog, id) -> {
                    dialog.dismiss();
                });
			builder.setPositiveButton(getString(R.string.button_accept), (dialog, id) -> {
				// The listener can be null, for example when newInstance was given null. In that
				// case accept only closes the dialog.
				if (listener != null) {
					listener.onDelete(false);
				}
				dialog.dismiss();
			});
		} else {
			builder.setPositiveButton(getString(R.string.button_ok), (dialog, id) -> {
				dialog.dismiss();
			});
		}
 
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
    /**
     * The accept handler reads this field when clicked, so a listener set after the dialog is
     * shown still takes effect.
     */
    public void setListener(YesButtonListener listener) {
    	this.listener = listener;
    }
}

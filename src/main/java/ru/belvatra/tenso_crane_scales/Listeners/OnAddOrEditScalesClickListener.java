/*
 * Handles the positive button of the add-scales and edit-scales dialogs. It reads name, host,
 * port, tick range and tick error from the dialog view. If name, host or port is empty, it shows a
 * toast for the first empty one and stops. Otherwise it fills a Scales object and inserts it when
 * the listener was built without one, or updates it when one was passed in.
 */
package ru.belvatra.tenso_crane_scales.Listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ru.belvatra.tenso_crane_scales.Database.Scales;
import ru.belvatra.tenso_crane_scales.R;
import ru.belvatra.tenso_crane_scales.Views.ScalesViewModel;

public class OnAddOrEditScalesClickListener implements DialogInterface.OnClickListener {

    /**
     * The dialog's inflated content, which holds all five input fields.
     */
    private View _targetView;
    private ScalesViewModel _model;
    /**
     * Null means add mode. After an add, it holds the new object, so a later onClick on the same
     * instance takes the update path.
     */
    private Scales _scales;

    public OnAddOrEditScalesClickListener(View targetView, ScalesViewModel model) {
        _targetView = targetView;
        _model = model;
    }

    public OnAddOrEditScalesClickListener(View targetView, ScalesViewModel model, Scales scales) {
        _targetView = targetView;
        _model = model;
        _scales = scales;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        //get input data
        EditText scalesNameText = _targetView.findViewById(R.id.scalesNameVal);
        EditText scalesHostText = _targetView.findViewById(R.id.scalesHostVal);
        EditText scalesPortText = _targetView.findViewById(R.id.scalesPortVal);
        EditText scalesTickRangeText = _targetView.findViewById(R.id.tickRangeVal);
        EditText scalesTickErrorText = _targetView.findViewById(R.id.tickErrorVal);

        String scalesName = scalesNameText.getText().toString().trim();
        String scalesHost = scalesHostText.getText().toString().trim();
        // Port, range and error are not trimmed, so Integer.valueOf below throws
        // NumberFormatException for text such as " 502" or anything that is not a plain integer.
        String scalesPort = scalesPortText.getText().toString();
        String tickRange = scalesTickRangeText.getText().toString();
        String tickError = scalesTickErrorText.getText().toString();

        boolean isAddScalesDialog;

        // Checked in the order name, host, port, and only the first empty field is reported. The
        // AlertDialog still closes, so the typed values are lost.
        if (scalesName.isEmpty()) {
            Toast.makeText(_targetView.getContext(), _targetView.getResources().getText(R.string.scales_name_empty),
                    Toast.LENGTH_LONG).show();
            return;
        } else if (scalesHost.isEmpty()) {
            Toast.makeText(_targetView.getContext(), _targetView.getResources().getText(R.string.scales_host_empty),
                    Toast.LENGTH_LONG).show();
            return;
        } else if (scalesPort.isEmpty()) {
            Toast.makeText(_targetView.getContext(), _targetView.getResources().getText(R.string.scales_port_empty),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Empty optional fields fall back to a tick range of 50 and a tick error of 0.
        if (tickRange.isEmpty()) {
            tickRange = "50";
        }
        if (tickError.isEmpty()) {
            tickError = "0";
        }

        isAddScalesDialog = _scales == null;

        if (isAddScalesDialog) {
            _scales = new Scales();
        }

        _scales.setScalesName(scalesName);
        // The scales number is always written as 1, in both add and edit.
        _scales.setScalesNum(1);
        _scales.setScalesHost(scalesHost);
        _scales.setScalesPort(Integer.valueOf(scalesPort));
        _scales.setTickRange(Integer.valueOf(tickRange));
        _scales.setTickError(Integer.valueOf(tickError));

        if (isAddScalesDialog) {
            _model.insert(_scales);
        } else { //Edit old
            _model.update(_scales);
        }
    }
}

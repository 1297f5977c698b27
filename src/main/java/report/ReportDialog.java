/*
 * Dialog that lets a user report an entry: the constructor records the entry id and its type, and
 * onCreate inflates the report layout and wires the cancel and send buttons. Cancel just
 * dismisses; Send shows the progress view, posts the typed reason, the type and the entryId as
 * JSON to report/create.php, and dismisses the dialog when the result callback fires. Errors while
 * building or posting the body are passed to ErrorLogger.
 */
package report;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import co.selmelio.genesis.R;

import logging.ErrorLogger;

import app.posts.ForwardingCallback;
import app.posts.ResultRequest;

import org.json.JSONObject;

public class ReportDialog extends AlertDialog {
    public Context context;
    public String entryId;
    public String type;

    public ReportDialog(Context context, String entryId, String type) {
        // Theme id 0 makes AlertDialog resolve the context's default alert dialog theme.
        super(context, 0);
        this.context = context;
        this.type = type;
        this.entryId = entryId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_dialog);
        ((Button) findViewById(R.id.reportDialogCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDialog.this.dismiss();
            }
        });
        ((Button) findViewById(R.id.reportDialogSend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason field is looked up on each click, so it reads the text as typed at
                // that moment.
                EditText reasonField = (EditText) ReportDialog.this.findViewById(R.id.reportDialogReason);
                Log.i("REPORT", "Sending: " + entryId + " -> " + type);
                // The request is built on the application context, not on the dialog's own
                // context.
                ResultRequest request = new ResultRequest(ReportDialog.this.context.getApplicationContext());
                ReportDialog.this.findViewById(R.id.reportDialogProgress).setVisibility(View.VISIBLE);
                // Once the server took the report, the dialog closes.
                request.resultCallback = new ResultRequest.ResultCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        ReportDialog.this.dismiss();
                    }
                };
                String entryId = ReportDialog.this.entryId;
                String type = ReportDialog.this.type;
                // The reason is sent exactly as typed, an empty one included.
                String reason = reasonField.getText().toString();
                JSONObject body = new JSONObject();
                try {
                    body.put("reason", reason);
                    body.put("type", type);
                    body.put("entryId", entryId);
                    request.postWithUser(request.context, "report/create.php", body);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                request.responseListener = new ForwardingCallback(request);
            }
        });
    }
}

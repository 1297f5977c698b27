package app.drawer;

import android.content.DialogInterface;
import android.widget.EditText;

import logging.ErrorLogger;

import org.json.JSONObject;

import app.api.ApiClient;
import reporting.ErrorReporter;

//-------------------------------------------------------- Feedback send listener

public final class FeedbackSendListener implements DialogInterface.OnClickListener
{
    public final NavMenuController host;
    public final EditText input;
    public final ApiClient session;

    public FeedbackSendListener(NavMenuController host, EditText input, ApiClient session)
    {

        this.host = host;
        this.input = input;
        this.session = session;
    }

    /**
     * Sends the typed feedback to the admins (contact.php) and to the error reporter, tagged with
     * the session's user id, when Send is pressed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ApiClient api = new ApiClient( this.host.activity.getApplicationContext() );
        JSONObject postAttr = new JSONObject();
        try
        {
            postAttr.put( "message", this.input.getText().toString() );
        } catch (Exception e)
        {
            ErrorLogger.log( e );
        }
        api.responseListener = new FeedbackCallback(this.host, dialog);
        api.postWithUser(this.host.activity, "contact.php", postAttr);

        // The feedback text is reported as an exception tagged with the user id
        Exception e = new Exception(input.getText().toString());
        ErrorReporter reporter = ErrorReporter.getInstance();
        // Set before recordException so that the recorded exception carries the user id.
        reporter.core.setCustomKey( "userId", session.getUserId() );
        ErrorReporter.getInstance().recordException( e );
    }
}

/*
 * Response listener that passes a successful toggle response to the ConsoleToggle's listener and
 * ignores failures. That listener must be set before a success arrives, or onSuccess throws
 * NullPointerException.
 */
package app.toggle;

import org.json.JSONObject;

import app.api.ApiClient;

public class ToggleCallback implements ApiClient.ResponseListener
{
    public final ConsoleToggle toggler;
    
    public ToggleCallback(ConsoleToggle toggler)
    {
        this.toggler = toggler;
    }
    
    @Override
    public void onSuccess(JSONObject response)
    {
        this.toggler.listener.onResult( response );
    }
    
    @Override
    public void onFailure(JSONObject response)
    {
    }
}

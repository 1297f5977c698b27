package co.selmelio.genesis;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiClient;

import c5.n_2;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserControl extends f.g_2  {

    public ApiClient apiClient;
    public String userId, validationToken;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_control);
        apiClient = new ApiClient(this);
        setTitle("Switch Accounts");

        File userIdFile = new File(this.getBaseContext().getFilesDir(), "adminUserId.dat");
        File validationTokenFile = new File(this.getBaseContext().getFilesDir(), "adminValidationToken.dat");
        try{
            if(!userIdFile.exists()){
                showLoginDialog();
            }
            byte[] userIdBytes = new byte[(int) userIdFile.length()];
            FileInputStream fis = new FileInputStream(userIdFile);
            fis.read(userIdBytes);
            fis.close();

            userId = new String(userIdBytes);

            FileInputStream fvts = new FileInputStream(validationTokenFile);
            byte[] fvtbs = new byte[(int) validationTokenFile.length()];
            fvts.read(fvtbs);
            fvts.close();
            this.validationToken = new String(fvtbs);
            fetchAlts();
        }catch (Exception e){
            bb.h_2.a().c(e);
            e.printStackTrace();
            userIdFile.delete();
            validationTokenFile.delete();
        }

    }

    public final void fetchAlts(){
        JSONObject alts = new JSONObject();
        try{
            alts.put("userValidationId",this.userId);
            alts.put("userValidationToken",this.validationToken);
        }catch (Exception e){
            e.printStackTrace();
        }
        c5.h_2 altsRequest = new c5.h_2(1, "https://app.example/process//admin/user/alts.php", alts, new b5.m_2.b_2() {
            @Override
            public void a(Object response) {
                JSONObject responseObject = (JSONObject) response;
                LinearLayout userCtlItems = (LinearLayout) findViewById(R.id.userControlItems);
                try{
                    JSONArray altsArray = responseObject.getJSONArray("users");
                        for(int i=0;i<altsArray.length(); i++){
                            JSONObject altUser = altsArray.getJSONObject(i);
                            TextView listItem = new TextView(UserControl.this);
                            listItem.setText(altUser.getString("name"));
                            listItem.setTag(altUser.getString("uid")+"|"+altUser.getString("token"));
                            listItem.setPadding(16, 16,16, 16);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(8,8,8,8);
                            listItem.setLayoutParams(lp);
                            listItem.setElevation(4);
                            listItem.setBackgroundColor(getResources().getColor(R.color.elevationChildBackground));
                            listItem.setTypeface(null, Typeface.BOLD);
                            listItem.setOnClickListener(new UserSwitchListener(this,listItem));
                            userCtlItems.addView(listItem);
                        }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new b5.m_2.a_2() {
            @Override
            public void a(VolleyError error) {
                Log.i("ERROR",error.toString());
            }
        });
        n_2.a(this.getBaseContext()).a(altsRequest);
    }

    public final void showLoginDialog(){
        final androidx.appcompat.app.b_2.a_2 builder  = new v9.b_2(this);
        builder.a.e = "Log In";
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText usernameField = new EditText(UserControl.this), passwordField = new EditText(UserControl.this);

        LinearLayout message = new LinearLayout(UserControl.this);
        message.setLayoutParams(layoutParams);
        message.setOrientation(LinearLayout.VERTICAL);

        usernameField.setLayoutParams(layoutParams);
        usernameField.setSingleLine(true);
        usernameField.setHint("Username");

        passwordField.setSingleLine(true);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setLayoutParams(layoutParams);
        passwordField.setHint("Password");

        message.addView(usernameField);
        message.addView(passwordField);
        // The dialog's view and buttons are set on the builder's params directly
        builder.a.r = message;
        builder.a.q = 0;

        builder.a.j = "Cancel";
        builder.a.k = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        builder.a.h = "Log In";
        builder.a.i = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("username", usernameField.getText().toString());
                        obj.put("password", passwordField.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    Log.i("URL","https://app.example/process//UserLogin.php?username="+usernameField.getText().toString()+"&"+"password=***");
                    c5.h_2 jsObjRequest = new c5.h_2(0, "https://app.example/process//UserLogin.php?username="+URLEncoder.encode(usernameField.getText().toString(), "UTF-8")+"&"+"password="+URLEncoder.encode(passwordField.getText().toString(), "UTF-8"), obj, new b5.m_2.b_2() {
                        @Override
                        public void a(Object response) {
                            JSONObject responseObject = (JSONObject) response;
                            try{
                                File idFile = new File(UserControl.this.getFilesDir(),"adminUserId.dat");
                                FileWriter idFw = new FileWriter(idFile);
                                idFw.write(responseObject.getString("userId"));
                                idFw.flush();
                                idFw.close();
                                File tokenFile = new File(UserControl.this.getFilesDir(), "adminValidationToken.dat");
                                FileWriter tokenFw = new FileWriter(tokenFile);
                                tokenFw.write(responseObject.getString("validationToken"));
                                tokenFw.flush();
                                tokenFw.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, new b5.m_2.a_2() {
                        @Override
                        public void a(VolleyError error) {
                            Log.i("ERROR",error.toString());
                        }
                    });
                n_2.a(UserControl.this.getBaseContext()).a(jsObjRequest);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        builder.g();
    }
}

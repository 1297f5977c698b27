/*
 * Test screen that shows a fixed HTML sample both formatted and raw, then lets the user edit it in
 * a RichEditorSheet. Opening the sheet seeds it with the current raw text. Saving writes the new
 * HTML back to both views and dismisses the sheet, so the next open starts from the last save. An
 * image returned through onActivityResult is decoded to a Bitmap and inserted into the last opened
 * sheet's editor. A second button logs whether a notification would be shown, throttled to one per
 * five seconds through lastNotifyTime.
 */
package co.selmelio.genesis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.selmelio.genesis.ux.view.UrlTextView;
import app.links.HtmlFormatter;
import app.richedit.RichEditorSheet;

import com.github.irshulx.Editor;

import java.io.IOException;

/**
 * Test screen for the rich text editor.
 */
public class EditorTest extends AppCompatActivity {
    public SharedPreferences prefs;
    /**
     * Replaced each time the open button is clicked, so images always go into the most recently
     * created sheet.
     */
    public RichEditorSheet editor;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Uri selectedImageUri = data.getData();
        // Nothing happens without a picked Uri, or before any sheet and its inner editor exist.
        if (selectedImageUri == null || editor == null || editor.editor == null) {
            return;
        }
        try {
            // A Uri that cannot be decoded throws IOException, which is only printed, and the
            // editor is left unchanged.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
            editor.editor.insertImage(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_test);
        HtmlFormatter f = new HtmlFormatter();
        ((UrlTextView)findViewById(R.id.editorTestOutput)).setText(f.format(EditorTest.this, "<a href=\"http://site.example\">Sample Site Is Cool!</a><br><iframe src=\"http://192.168.1.200\"></iframe><p data-tag=\"input\" >Hello world! This is a big test!</p>"));
        ((TextView)findViewById(R.id.editorTestOutputRaw)).setText("<a href=\"http://site.example\">Sample Site Is Cool!</a><br><iframe src=\"http://192.168.1.200\"></iframe><p data-tag=\"input\" >Hello world! This is a big test!</p>");
        findViewById(R.id.editorTestOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor gets the fixed sample, but after show the initialHtml and
                // rendered content are replaced with the raw view's text, which holds the last
                // saved HTML after a save.
                editor = new RichEditorSheet("Test", "<a href=\"http://site.example\">Sample Site Is Cool!</a><br><iframe src=\"http://192.168.1.200\"></iframe><p data-tag=\"input\" >Hello world! This is a big test!</p>", new RichEditorSheet.SaveListener() {
                    @Override
                    public void onSave(RichEditorSheet s, String html) {
                        HtmlFormatter f = new HtmlFormatter();
                        ((TextView)findViewById(R.id.editorTestOutput)).setText(f.format(EditorTest.this, html));
                        ((TextView)findViewById(R.id.editorTestOutputRaw)).setText(html);
                        s.dismiss();
                    }
                });

                editor.enableImageTools();

                editor.videoEnabled = true;

                // Show the video button in the editor toolbar
                View rootView = editor.rootView;
                // When rootView is null, the video button stays hidden and image upload is not
                // wired.
                if (rootView != null) {
                    ViewGroup tools = (ViewGroup) rootView.findViewById(R.id.richEditorTools);
                    View.OnClickListener listener = editor.videoButtonListener;
                    tools.findViewById(R.id.action_insert_video).setVisibility(View.VISIBLE);
                    tools.findViewById(R.id.action_insert_video).setOnClickListener(listener);
                    editor.editor.setupImageUpload((ViewGroup) editor.rootView.findViewById(R.id.richEditorTools), editor.imageUploadCallback);
                }

                Log.i("LASER", "Default: " + ((UrlTextView)findViewById(R.id.editorTestOutput)).getText().toString());
                RichEditorSheet sheet = editor;
                String html = ((TextView)findViewById(R.id.editorTestOutputRaw)).getText().toString();
                sheet.show(getSupportFragmentManager(), "test");
                // initialHtml is set only after show. render runs only if the sheet already has
                // its Editor; otherwise only initialHtml carries the text.
                sheet.initialHtml = html;
                Editor richEditor = sheet.editor;
                if (richEditor != null) {
                    richEditor.render(html);
                }

            }
        });

        prefs = getSharedPreferences(
                getResources().getString(R.string.shared_prefs_key), Context.MODE_PRIVATE);

        findViewById(R.id.editorTestButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                float settingsNotifyTimeout = prefs.getFloat("settingsNotificationlevelTimeout", (float)0.0);
                Log.i("LEVELNOTIFIER", "Last: " + lastNotifyTime + " CURRENT: " + (System.currentTimeMillis() / 1000) + " TO: " + (double) 5.0);

                Log.i("LEVELNOTIFIER", "COMP: " + ((System.currentTimeMillis() / 1000) + (long) 5.0) + " to " + (System.currentTimeMillis() / 1000));
                // Times are whole seconds, and a display needs more than five to have passed. With
                // lastNotifyTime 1000, a press at 1005 gives 1000 > 1000, which is false; a press
                // at 1006 gives 1001 > 1000, which is true.
                if (((System.currentTimeMillis() / 1000) - (long) 5.0) > (long) lastNotifyTime) {
                    Log.i("LEVELNOTIFIER", "Display!");
                    // Only a displayed result restarts the window, so presses inside it do not
                    // extend it.
                    lastNotifyTime = System.currentTimeMillis() / 1000;
                } else {
                    Log.i("LEVELNOTIFIER", "Don't display");
                }
            }
        });
    }

    /**
     * Epoch seconds of the last "Display!" result, or 0 before the first, so the first press
     * always displays.
     */
    public long lastNotifyTime;

}

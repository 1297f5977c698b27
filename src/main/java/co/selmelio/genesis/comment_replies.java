/*
 * An activity whose onCreate only calls BaseActivity's onCreate and sets no layout.
 */
package co.selmelio.genesis;

import android.os.Bundle;

import base.BaseActivity;

public class comment_replies extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

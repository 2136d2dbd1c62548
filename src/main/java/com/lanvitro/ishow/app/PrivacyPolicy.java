package com.lanvitro.ishow.app;

import android.os.Bundle;

import com.girl.photo.editor.free.R;

/** Shows the app's privacy policy, shipped in its resources. */
public class PrivacyPolicy extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setTitle(R.string.privacy_policy);
    }
}

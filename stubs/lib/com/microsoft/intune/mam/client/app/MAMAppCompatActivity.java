// Stand-in for the Intune MAM SDK's app-compat activity base (com.microsoft.intune.mam), which is not
// served here. Intune's build step made the Android lifecycle call the onMAM* hooks; this base does
// that by hand. The default hooks do nothing, so an override's super.onMAMxxx call does not loop back.
package com.microsoft.intune.mam.client.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MAMAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMAMCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onMAMResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onMAMPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onMAMPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMAMNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onMAMActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onMAMSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        onMAMDestroy();
        super.onDestroy();
    }

    public void onMAMCreate(Bundle savedInstanceState) {
    }

    public void onMAMResume() {
    }

    public void onMAMPostResume() {
    }

    public void onMAMPause() {
    }

    public void onMAMNewIntent(Intent intent) {
    }

    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onMAMSaveInstanceState(Bundle outState) {
    }

    public void onMAMDestroy() {
    }
}

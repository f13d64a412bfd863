package com.evrabex.photo.main.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The online sticker shop. It opens only when AppState.connectionInfo names a server, which this
 * build has none of, so it closes at once without a result.
 */
public class ShopActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

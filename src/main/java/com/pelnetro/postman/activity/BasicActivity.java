/*
 * Base activity that asks for a window with no title bar before the superclass's onCreate runs, so
 * subclasses inherit a title-free window.
 */
package com.pelnetro.postman.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 所有Activity的基类，去除系统标题栏
 */
public class BasicActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}

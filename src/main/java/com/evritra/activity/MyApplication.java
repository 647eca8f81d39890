/*
 * Subclasses Application without adding any behaviour of its own.
 */
package com.evritra.activity;

import android.app.Application;

public class MyApplication extends Application {
}

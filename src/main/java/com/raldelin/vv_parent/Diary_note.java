package com.raldelin.vv_parent;

import androidx.appcompat.app.AppCompatActivity;

/** Opened from a push notification; its action bar shows the manifest's label. */
public class Diary_note extends AppCompatActivity {
}

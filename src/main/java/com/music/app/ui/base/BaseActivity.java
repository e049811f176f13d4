package com.music.app.ui.base;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's own screens outside the main one: a SupportActivity, so a screen can load and
 * find its fragments.
 */
public class BaseActivity extends SupportActivity {
}

/*
 * Empty subclass of BaseActivity that adds no behavior of its own.
 */
package com.zenmerex.PhotoX.base;

import com.component.ui.activity.BaseActivity;

public class BaseStatusActivity extends BaseActivity {

}

package com.norvalia.base;

import com.norvalia.BasePage;

/** Base of the module screens (money transfer, registration), on top of BasePage's helpers. */
public class BaseActivity extends BasePage {
}

package com.mitavio.testsuite.adapter;

/**
 * Colors the status bar on API 23 and up. The bar is drawn as on 21-22; the icon color (light or
 * dark) is LightStatusBarHelper's part.
 */
public class ModernStatusBarStyler extends LegacyStatusBarStyler {
}

package com.mitavio.testsuite.flexbox;

import android.os.Parcelable;

/**
 * Layout params of flex children must implement this; FlexLine casts each child's params to it to
 * read margins.
 */
interface FlexItem extends Parcelable {

    int i();

    int m();

    int n();

    float c();

    float h();

    int o();

    int j();

    void a(int p0);

    int g();

    void b(int p0);

    int k();

    int b();

    boolean a();

    float e();

    int getMarginLeft();

    int getMarginTop();

    int getMarginRight();

    int getMarginBottom();

}

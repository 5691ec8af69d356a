/*
 * Declares what a flex container reads from each child: size, order, grow and shrink factors,
 * alignment, min and max bounds, wrap flag, basis percent and the four margins, with Parcelable so
 * an implementation can be written to a Parcel.
 */
package com.mitavio.testsuite.flexbox;

import android.os.Parcelable;

interface FlexItem extends Parcelable {

    int getWidth();

    int getHeight();

    int getOrder();

    float getFlexGrow();

    float getFlexShrink();

    int getAlignSelf();

    int getMinWidth();

    void setMinWidth(int minWidth);

    int getMinHeight();

    void setMinHeight(int minHeight);

    int getMaxWidth();

    int getMaxHeight();

    boolean isWrapBefore();

    float getFlexBasisPercent();

    int getMarginLeft();

    int getMarginTop();

    int getMarginRight();

    int getMarginBottom();

}

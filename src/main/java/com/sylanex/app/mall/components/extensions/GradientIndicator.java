/*
 * Draws a MagicIndicator page indicator as a rounded rectangle that slides and stretches between
 * tabs while the pager scrolls, optionally filled with a color gradient. onPositionDataProvide has
 * to run first to keep the tab bounds; until then onPageScrolled returns without moving the line.
 * Each scroll call rebuilds indicatorRect from the current and next tab, recreates the gradient
 * over that rectangle when colors are set, and invalidates, after which onDraw paints just that
 * rectangle with the parent's paint and round radius.
 */
package com.sylanex.app.mall.components.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

public class GradientIndicator extends net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator {
    /**
     * Reused across frames: onPageScrolled writes it and onDraw reads it, and it stays all zeros,
     * drawing nothing visible, until the first scroll.
     */
    private RectF indicatorRect = new RectF();
    private List<net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData> positionData;
    protected LinearGradient gradient;
    /**
     * Null or empty leaves the paint's own color and shader in place.
     */
    private int[] gradientColors;

    public GradientIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.positionData == null || this.positionData.isEmpty()) {
            return;
        }
        // 计算锚点位置
        net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData current = net.lucode.hackware.magicindicator.FragmentContainerHelper.getImitativePositionData(this.positionData, position);
        net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData next = net.lucode.hackware.magicindicator.FragmentContainerHelper.getImitativePositionData(this.positionData, position + 1);
        int mode = super.getMode();
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        if (mode == 0) {
            // line follows the outer bounds of the tab
            leftX = current.mLeft + super.getXOffset();
            nextLeftX = next.mLeft + super.getXOffset();
            rightX = current.mRight - super.getXOffset();
            nextRightX = next.mRight - super.getXOffset();
        } else if (mode == 1) {
            // line follows the content bounds of the tab
            leftX = current.mContentLeft + super.getXOffset();
            nextLeftX = next.mContentLeft + super.getXOffset();
            rightX = current.mContentRight - super.getXOffset();
            nextRightX = next.mContentRight - super.getXOffset();
        } else {
            // line of fixed width centred in the tab
            leftX = current.mLeft + (current.width() - super.getLineWidth()) / 2.0f;
            nextLeftX = next.mLeft + (next.width() - super.getLineWidth()) / 2.0f;
            rightX = current.mLeft + (current.width() + super.getLineWidth()) / 2.0f;
            nextRightX = next.mLeft + (next.width() + super.getLineWidth()) / 2.0f;
        }

        // Separate start and end interpolators let the two edges move at different rates, which
        // stretches the line mid-scroll; with leftX 0, nextLeftX 100 and an interpolated 0.5 the
        // left edge sits at 50.
        this.indicatorRect.left = leftX + (nextLeftX - leftX) * super.getStartInterpolator().getInterpolation(positionOffset);
        this.indicatorRect.right = rightX + (nextRightX - rightX) * super.getEndInterpolator().getInterpolation(positionOffset);
        // With height 100, line height 6 and y offset 4 the line spans 90 to 96, measured up from
        // the bottom edge.
        this.indicatorRect.top = getHeight() - super.getLineHeight() - super.getYOffset();
        this.indicatorRect.bottom = getHeight() - super.getYOffset();

        if (this.gradientColors != null && this.gradientColors.length > 0) {
            Paint paint = this.getPaint();
            // Recreated on every scroll because the rectangle moves; the gradient runs from its
            // top-left to its bottom-right corner, null positions spread the colors evenly, and
            // CLAMP repeats the end colors past the edges.
            gradient = new LinearGradient(indicatorRect.left, indicatorRect.top
                    , indicatorRect.right, indicatorRect.bottom
                    , this.gradientColors, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData> dataList) {
        super.onPositionDataProvide(dataList);
        this.positionData = dataList;
    }

    /**
     * Replaces the parent's drawing, so only indicatorRect as computed in onPageScrolled is shown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(this.indicatorRect, super.getRoundRadius(), super.getRoundRadius(), super.getPaint());
    }

    /**
     * The colors take effect on the next onPageScrolled call, not at once.
     */
    public void setGradientColors(int... colors) {
        this.gradientColors = colors;
    }

}

// Stand-in for MagicIndicator's PositionData (net.lucode.hackware.magicindicator.buildins.
// commonnavigator.model), written from the app's calls, not from the library maker's code: a tab's
// outer and content edges, in the navigator's coordinates.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }
}

/*
 * Maps a numeric sport id to a drawable resource, choosing between a small list icon and a header
 * background image. Both public entry points delegate to one private switch with a flag, so adding
 * a sport means adding one case that sets both variants. Unknown ids fall to placeholder images.
 * Several ids share artwork; for example, five ids all use the rugby pair.
 */
package ru.torlerel.app.helpers;

import android.support.annotation.DrawableRes;

import ru.torlerel.app.R;

public class ImageHelper {
    /**
     * Shared switch behind both public methods: isHeader false yields the list icon, and true
     * yields the header background. Every path, including default, assigns icon, so the snooker
     * value set first is never what comes back.
     */
    @DrawableRes
    private static int getIcon(long sport_id, boolean isHeader) {
        int icon = R.drawable.snooker;
        // These header images are reused by later cases that have no header of their own.
        int headerRugby = R.drawable.hrugby;
        int headerResults = R.drawable.hresults;
        int headerPlaceholder = R.drawable.hplaceholder;

        switch ((int) sport_id) {
            case 1:
                icon = isHeader ? R.drawable.hfootball : R.drawable.football;
                break;
            case 2:
                icon = isHeader ? R.drawable.hhockey : R.drawable.hockey;
                break;
            // Five different ids share the rugby icon and the rugby header.
            case 6:
            case 32:
            case 46:
            case 85:
            case 101:
                icon = isHeader ? R.drawable.hrugby : R.drawable.rugby;
                break;
            case 3:
                icon = isHeader ? R.drawable.htennis : R.drawable.tennis;
                break;
            case 5:
                icon = isHeader ? R.drawable.hbasketball : R.drawable.basketball;
                break;
            case 12:
                icon = isHeader ? R.drawable.hboxing : R.drawable.box;
                break;
            case 10:
                icon = isHeader ? R.drawable.hvolleyball : R.drawable.volleyball;
                break;
            case 9:
                icon = isHeader ? R.drawable.hhandball : R.drawable.handball;
                break;
            case 29:
                icon = isHeader ? R.drawable.hbaseball : R.drawable.baseball;
                break;
            case 4:
                icon = isHeader ? R.drawable.hsnooker : R.drawable.snooker;
                break;
            case 33:
                icon = isHeader ? R.drawable.hformula1 : R.drawable.formula1;
                break;
            case 90:
                icon = isHeader ? R.drawable.hgolf : R.drawable.golf;
                break;
            case 47:
                icon = isHeader ? R.drawable.hdarts : R.drawable.darts;
                break;
            case 73:
                icon = isHeader ? R.drawable.hcricket : R.drawable.cricket;
                break;
            case 96:
                icon = isHeader ? R.drawable.hmma : R.drawable.mma;
                break;
            // Id 79 pairs the rally icon with the results header rather than a header of its own.
            case 79:
                icon = isHeader ? R.drawable.hresults : R.drawable.rally;
                break;
            case 7:
                icon = isHeader ? R.drawable.hplaceholder : R.drawable.biatlon;
                break;
            // From here on the ternary is written negated, so the first branch is the list icon
            // and the second is the header. The effect is the same as in the cases above.
            case 38:
                icon = !isHeader ? R.drawable.sky : headerPlaceholder;
                break;
            case 91:
                icon = !isHeader ? R.drawable.australianfootball : headerRugby;
                break;
            case 75:
                icon = !isHeader ? R.drawable.mountain_sky : headerPlaceholder;
                break;
            case 115:
                icon = !isHeader ? R.drawable.pesapallo : headerPlaceholder;
                break;
            case 40:
                icon = !isHeader ? R.drawable.table_tennis : headerPlaceholder;
                break;
            case 119:
                icon = !isHeader ? R.drawable.rally : headerResults;
                break;
            case 117:
                icon = !isHeader ? R.drawable.motosport : headerPlaceholder;
                break;
            // Ids 119 and 120 give identical results: the rally icon and the results header.
            case 120:
                icon = !isHeader ? R.drawable.rally : headerResults;
                break;
            case 121:
                icon = !isHeader ? R.drawable.culture : headerResults;
                break;
            case 93:
                icon = !isHeader ? R.drawable.snooker : headerPlaceholder;
                break;
            case 112:
                icon = !isHeader ? R.drawable.cyber : headerPlaceholder;
                break;
            // Any id not listed above, including 0 and negative values, gets the generic
            // placeholder icon or the placeholder header.
            default:
                icon = !isHeader ? R.drawable.placeholder : headerPlaceholder;
        }
        return icon;
    }

    /**
     * Used for list rows; getBackground with the same id returns the matching header image.
     */
    @DrawableRes
    public static int getIcon(long sport_id) {
        return getIcon(sport_id, false);
    }

    @DrawableRes
    public static int getBackground(long sport_id) {
        return getIcon(sport_id, true);
    }
}

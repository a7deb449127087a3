/*
 * Computes one player's rating change from one game using a lookup table of expected scores.
 * Unplayed games, games without an opponent and games where either side has rating 0 yield 0.
 * Otherwise the table value for the rating gap is turned into the player's gain on a win. That
 * gain is reduced by 0.5 for a draw or 1.0 for a loss, then multiplied by the player's K factor.
 */
package cp;

public class RatingELO {

    static float calculateRatingChange(Player player, Game game) {
        Player opponent = game.getOpponent(player);
        Result.ResultType type = game.getResult().getResultType();
        float result = 0;

        // The result type is read above, before these checks, so game.getResult() must be non-null
        // even for games without an opponent.
        if (opponent == null || !game.getResult().isPlayed()) {
            return 0;
        } else if (opponent.getRating() == 0 || player.getRating() == 0) {
            return 0;
        } else {
            // The table maps the absolute rating difference to the expected score of the
            // higher-rated player. Thresholds are inclusive. Example: diff 100 falls in the band
            // from 99 to 106, giving 0.64. Any diff of 392 or more is capped at 0.92.
            float diff = Math.abs(player.getRating() - opponent.getRating());
            // With equal ratings the gap is 0 and the value 0.50 is kept for either side, so a win
            // yields 0.5 times K.
            if (diff >= 392) {
                result = 0.92f;
            } else if (diff >= 375) {
                result = 0.91f;
            } else if (diff >= 358) {
                result = 0.90f;
            } else if (diff >= 345) {
                result = 0.89f;
            } else if (diff >= 329) {
                result = 0.88f;
            } else if (diff >= 316) {
                result = 0.87f;
            } else if (diff >= 303) {
                result = 0.86f;
            } else if (diff >= 291) {
                result = 0.85f;
            } else if (diff >= 279) {
                result = 0.84f;
            } else if (diff >= 268) {
                result = 0.83f;
            } else if (diff >= 257) {
                result = 0.82f;
            } else if (diff >= 246) {
                result = 0.81f;
            } else if (diff >= 236) {
                result = 0.80f;
            } else if (diff >= 226) {
                result = 0.79f;
            } else if (diff >= 216) {
                result = 0.78f;
            } else if (diff >= 207) {
                result = 0.77f;
            } else if (diff >= 198) {
                result = 0.76f;
            } else if (diff >= 189) {
                result = 0.75f;
            } else if (diff >= 180) {
                result = 0.74f;
            } else if (diff >= 171) {
                result = 0.73f;
            } else if (diff >= 163) {
                result = 0.72f;
            } else if (diff >= 154) {
                result = 0.71f;
            } else if (diff >= 146) {
                result = 0.70f;
            } else if (diff >= 138) {
                result = 0.69f;
            } else if (diff >= 130) {
                result = 0.68f;
            } else if (diff >= 122) {
                result = 0.67f;
            } else if (diff >= 114) {
                result = 0.66f;
            } else if (diff >= 107) {
                result = 0.65f;
            } else if (diff >= 99) {
                result = 0.64f;
            } else if (diff >= 92) {
                result = 0.63f;
            } else if (diff >= 84) {
                result = 0.62f;
            } else if (diff >= 77) {
                result = 0.61f;
            } else if (diff >= 69) {
                result = 0.60f;
            } else if (diff >= 62) {
                result = 0.59f;
            } else if (diff >= 54) {
                result = 0.58f;
            } else if (diff >= 47) {
                result = 0.57f;
            } else if (diff >= 40) {
                result = 0.56f;
            } else if (diff >= 33) {
                result = 0.55f;
            } else if (diff >= 26) {
                result = 0.54f;
            } else if (diff >= 18) {
                result = 0.53f;
            } else if (diff >= 11) {
                result = 0.52f;
            } else if (diff >= 4) {
                result = 0.51f;
            } else if (diff >= 0) {
                result = 0.50f;
            } else {
                return 0.0f;
            }

            // result becomes the gain on a win: one minus the player's expected score
            if (player.getRating() - opponent.getRating() > 0) {
                result = 1 - result;
            }
            // Worked example: a player rated 1600 meets one rated 1500, a gap of 100, which gives
            // table value 0.64 and, for the higher side, 0.36. A win keeps 0.36, a draw gives
            // -0.14 and a loss gives -0.64; with K 20 these become 7.2, -2.8 and -12.8. The
            // lower-rated side keeps 0.64 and gets 12.8, 2.8 or -7.2.
            if (type == Result.ResultType.DRAW) {
                result = result - 0.5f;
            } else if (type == Result.ResultType.WHITE_WIN && game.getBlackPlayer() == player
                    || type == Result.ResultType.BLACK_WIN && game.getWhitePlayer() == player) {
                // A loss is recognised only as a win for the opponent's colour; any other played
                // result type leaves the value unchanged and so counts as a win.
                result = result - 1.0f;
            }

            // A K of 0 falls back to a factor of 15.
            if (player.getK() != 0) {
                result = result * player.getK();
            } else {
                result = result * 15;
            }
            return result;
        }
    }
}

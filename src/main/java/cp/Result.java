package cp;

import java.text.DecimalFormat;

/**
 * The result of one game: its type and the two players' scores.
 */
public class Result {
    public enum ResultType {NO_RESULT, WHITE_WIN, DRAW, BLACK_WIN, WHITE_WIN_WO, BLACK_WIN_WO, DOUBLE_WO, POSTPONED, CANCELLED};

    private ResultType resultType = ResultType.NO_RESULT;
    private double whiteScore = 0;
    private double blackScore = 0;
    private Game game;

    public Result(Game game) {
        this.game = game;
    }

    public Game getGame() {
        return game;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public double getWhiteScore() {
        return whiteScore;
    }

    public double getBlackScore() {
        return blackScore;
    }

    public int getPointsPerGame() {
        return game.getGames().getTournament().getPointsPerGame();
    }

    /**
     * Sets the type and the scores it gives: a win gives the winner the tournament's win points
     * and the loser the rest of the game's points (3-1 in Schack4an), a draw halves them, a
     * walkover win gives the win points and 0, the other types 0-0.
     */
    public void setResultType(ResultType resultType) throws ChessPairerException {
        game.checkResult(resultType);
        Tournament tournament = game.getGames().getTournament();
        double win = tournament.getMaxPointsForWin();
        double rest = tournament.getPointsPerGame() - win;
        switch (resultType) {
            case WHITE_WIN:
                setScores(win, rest);
                break;
            case BLACK_WIN:
                setScores(rest, win);
                break;
            case DRAW:
                setScores(tournament.getPointsPerGame() / 2.0, tournament.getPointsPerGame() / 2.0);
                break;
            case WHITE_WIN_WO:
                setScores(win, 0);
                break;
            case BLACK_WIN_WO:
                setScores(0, win);
                break;
            default:
                setScores(0, 0);
        }
        this.resultType = resultType;
    }

    private void setScores(double white, double black) {
        whiteScore = white;
        blackScore = black;
    }

    public void addWhiteScore(double score) throws ChessPairerException {
        addScores(score, 0);
    }

    public void addBlackScore(double score) throws ChessPairerException {
        addScores(0, score);
    }

    /**
     * Once the scores sum to the game's points the type follows from them. A sum past the game's
     * points is refused and nothing changes.
     */
    private void addScores(double white, double black) throws ChessPairerException {
        double sum = whiteScore + white + blackScore + black;
        if (sum > getPointsPerGame())
            throw new ChessPairerException(String.format("Summan av poängen (%s) blir mer än partiets %d poäng. Töm resultatet först (mellanslag).",
                    toString(sum), getPointsPerGame()));
        game.checkResult(null);
        whiteScore += white;
        blackScore += black;
        if (sum == getPointsPerGame()) {
            if (whiteScore > blackScore)
                resultType = ResultType.WHITE_WIN;
            else if (whiteScore < blackScore)
                resultType = ResultType.BLACK_WIN;
            else
                resultType = ResultType.DRAW;
        }
    }

    /**
     * Restores a stored result as it is, without checks.
     */
    void load(ResultType resultType, double whiteScore, double blackScore) {
        this.resultType = resultType;
        setScores(whiteScore, blackScore);
    }

    public boolean isFinished() {
        return resultType != ResultType.NO_RESULT && resultType != ResultType.POSTPONED;
    }

    public boolean isPlayed() {
        return resultType == ResultType.WHITE_WIN || resultType == ResultType.DRAW || resultType == ResultType.BLACK_WIN;
    }

    public boolean isToBePlayed() {
        return resultType == ResultType.NO_RESULT || resultType == ResultType.POSTPONED;
    }

    @Override
    public String toString() {
        String scores = toString(whiteScore) + "-" + toString(blackScore);
        switch (resultType) {
            case NO_RESULT:
                return whiteScore + blackScore > 0 ? scores : "";
            case WHITE_WIN_WO:
            case BLACK_WIN_WO:
                return scores + " wo";
            case DOUBLE_WO:
                return "0-0 wo";
            case POSTPONED:
                return "uppskjuten";
            case CANCELLED:
                return "inställd";
            default:
                return scores;
        }
    }

    /**
     * 0.5 gives "½", 2.5 gives "2½" and 3.0 gives "3".
     */
    public static String toString(double value) {
        int whole = (int) Math.floor(value);
        if (value - whole == 0.5)
            return (whole == 0 ? "" : Integer.toString(whole)) + "\u00bd";
        return new DecimalFormat("0.##").format(value);
    }
}

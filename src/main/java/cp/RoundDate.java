package cp;

import java.util.Date;

/**
 * The date a round is played, for the FIDE report.
 */
public class RoundDate {
    private int round;
    private Date date;

    public RoundDate(int round, Date date) {
        this.round = round;
        this.date = date;
    }

    public int getRound() {
        return round;
    }

    public Date getDate() {
        return date;
    }
}

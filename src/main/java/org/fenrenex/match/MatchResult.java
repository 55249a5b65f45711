package org.fenrenex.match;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fenrenex.game.rating.ContestResult;

/**
 * An account's record of a match: the result of each game, the result of the match, when it
 * ended and when its result was processed (recorded in the ratings).
 */
public class MatchResult implements Serializable {

    private static final long serialVersionUID = 6154829377730218843L;

    private final long matchId;

    private final String accountId;

    private final List<ContestResult> gameResults = new ArrayList<ContestResult>();

    private ContestResult contestResult;

    private Date endDate;

    private Date processedDate;

    public MatchResult(long matchId, String accountId) {
        this.matchId = matchId;
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * @return the results of the games played so far, in order; the list may be added to
     */
    public List<ContestResult> getGameResults() {
        return gameResults;
    }

    /**
     * @return the result of the match, or null before it has ended
     */
    public ContestResult getContestResult() {
        return contestResult;
    }

    public void setContestResult(ContestResult contestResult) {
        this.contestResult = contestResult;
    }

    /**
     * @return when the match ended, or null while it goes on
     */
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * @return when the result was processed, or null before that
     */
    public Date getProcessedDate() {
        return processedDate;
    }

    public void setProcessedDate(Date processedDate) {
        this.processedDate = processedDate;
    }

    public boolean isEnded() {
        return endDate != null;
    }

    @Override
    public String toString() {
        return "MatchResult[matchId=" + matchId + ", accountId=" + accountId + ", games=" + gameResults.size()
                + ", endDate=" + endDate + ", processedDate=" + processedDate + "]";
    }
}

package org.fenrenex.game.rating;

import java.io.Serializable;

/**
 * A contest result holding points per team; higher points win. Points are fixed-point values
 * scaled by one million.
 */
public class BasicContestResult implements ContestResult, Serializable {

	private static final long serialVersionUID = 5280730517367391284L;

	private long[] teamPoints;

	public BasicContestResult(int teams) {
		this.teamPoints = new long[teams];
	}

	/**
	 * For deserialization and subclasses; the result has no teams.
	 */
	public BasicContestResult() {
		this(0);
	}

	public void setTeamPoints(int team, long points) {
		teamPoints[team] = points;
	}

	public long getTeamPoints(int team) {
		return teamPoints[team];
	}

	@Override
	public int getContestantCount() {
		return teamPoints.length;
	}

	@Override
	public Outcome getOutcome(int team1, int team2) {
		return compare(teamPoints[team1], teamPoints[team2]);
	}

	/**
	 * @throws IllegalArgumentException if the other result is not a BasicContestResult.
	 */
	@Override
	public Outcome getOutcome(ContestResult other, int ownTeam) {
		if (!(other instanceof BasicContestResult))
			throw new IllegalArgumentException("Cannot compare with " + other);

		return compare(teamPoints[ownTeam], ((BasicContestResult) other).getTeamPoints(ownTeam));
	}

	private static Outcome compare(long points, long otherPoints) {
		if (points > otherPoints)
			return Outcome.WIN;
		if (points < otherPoints)
			return Outcome.LOSS;
		return Outcome.TIE;
	}

	/**
	 * @return team 0's points with the million scaling undone, so 7000000 prints as 7.
	 */
	@Override
	public String toString() {
		if (teamPoints.length == 0)
			return "-";
		return "" + teamPoints[0] / 1000000L;
	}
}

package org.fenrenex.gamestore.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.match.MatchResult;

/**
 * The local player's ratings kept in a file; they are updated from the results at each game and
 * match end.
 */
public class OfflineRatingStore {

    private final File file;

    private final List<Rating> ratings = new ArrayList<Rating>();

    /**
     * @param onlineSync
     *            whether the ratings are also sent to the game server
     */
    public OfflineRatingStore(File file, boolean onlineSync) {
        this.file = file;
    }

    public void addRating(Rating rating) {
        ratings.add(rating);
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    /**
     * Reads the saved values into the added ratings; a missing or unreadable file leaves them as
     * they are.
     */
    public void load() {
        if (!file.exists())
            return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            @SuppressWarnings("unchecked")
            List<Rating> saved = (List<Rating>) in.readObject();
            for (Rating stored : saved) {
                int index = ratings.indexOf(stored);
                if (index >= 0) {
                    Rating rating = ratings.get(index);
                    rating.setValue(stored.getValue());
                    rating.setCount(stored.getCount());
                    rating.setCurrent(stored.getCurrent());
                }
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            System.err.println("cannot read ratings: " + e);
        }
    }

    /**
     * Updates the ratings after a game of the match, and after the match too when it has ended,
     * then saves them.
     */
    public void update(MatchResult result) {
        List<ContestResult> games = result.getGameResults();
        for (Rating rating : ratings) {
            RatingCalculator calculator = (RatingCalculator) rating;
            calculator.updateRatingAfterGame(rating, games.get(games.size() - 1), games);
            if (result.isEnded())
                calculator.updateRatingAfterMatch(rating, result.getContestResult(), games);
        }
        save();
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<Rating>(ratings));
        } catch (IOException e) {
            System.err.println("cannot save ratings: " + e);
        }
    }
}

/*
 * Stand-in for the game's online leaderboard server, which can't be reached here: an in-memory
 * store in this process that keeps every net worth posted to it and answers the rankings from them.
 * utils.LeaderboardUtils is the project's own client of it.
 */
package leaderboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardServer {

    public static final long WEEK_MILLIS = 7L * 24 * 3600 * 1000;

    public static class Ranking {
        public final String accountName;
        public final int value;

        Ranking(String accountName, int value) {
            this.accountName = accountName;
            this.value = value;
        }
    }

    private static class Post {
        final long time;
        final int networth;

        Post(long time, int networth) {
            this.time = time;
            this.networth = networth;
        }
    }

    private static final Map<String, List<Post>> posts = new LinkedHashMap<>();

    public static synchronized boolean postNetworth(String accountName, int networth, long time) {
        if (accountName == null || accountName.isEmpty()) {
            return false;
        }
        posts.computeIfAbsent(accountName, k -> new ArrayList<>()).add(new Post(time, networth));
        return true;
    }

    /**
     * All time: each account's latest net worth. Weekly: how far it grew since its last post from
     * before the week began (or its first post within the week). Highest first, at most count rows,
     * only the named accounts when accounts is not null.
     */
    public static synchronized List<Ranking> rank(int count, Collection<String> accounts, boolean weekly, long now) {
        List<Ranking> rankings = new ArrayList<>();
        for (Map.Entry<String, List<Post>> entry : posts.entrySet()) {
            if (accounts != null && !accounts.contains(entry.getKey())) {
                continue;
            }
            List<Post> history = entry.getValue();
            int latest = history.get(history.size() - 1).networth;
            int value = latest;
            if (weekly) {
                Post base = history.get(0);
                for (Post post : history) {
                    if (post.time <= now - WEEK_MILLIS) {
                        base = post;
                    }
                }
                value = latest - base.networth;
            }
            rankings.add(new Ranking(entry.getKey(), value));
        }
        rankings.sort(Comparator.comparingInt((Ranking r) -> r.value).reversed());
        return rankings.size() > count ? new ArrayList<>(rankings.subList(0, count)) : rankings;
    }

    public static synchronized void clear() {
        posts.clear();
    }
}

package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * When a rule applies: for devices of the given levels, or where one of the named indicators
 * reaches the threshold. Written as parts separated by '/': a level (B, M, A), or an indicator
 * name with an optional "=threshold" (default 1).
 */
class Handler {
    boolean basic;
    boolean media;
    boolean high;
    final List<String> names = new ArrayList<>();
    double threshold = 1.0;

    static Handler parse(String token) {
        if (token == null || token.trim().isEmpty())
            return null;
        Handler handler = new Handler();
        for (String part : token.trim().split("/")) {
            String p = part.trim();
            if (p.isEmpty())
                continue;
            int eq = p.indexOf('=');
            if (eq >= 0) {
                try {
                    handler.threshold = Double.parseDouble(p.substring(eq + 1).trim());
                } catch (NumberFormatException e) {
                    return null;
                }
                handler.names.add(p.substring(0, eq).trim());
            } else if (p.equalsIgnoreCase("B")) {
                handler.basic = true;
            } else if (p.equalsIgnoreCase("M")) {
                handler.media = true;
            } else if (p.equalsIgnoreCase("A")) {
                handler.high = true;
            } else {
                handler.names.add(p);
            }
        }
        return handler;
    }
}

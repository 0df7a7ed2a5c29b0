package app.tree;

class RunningPair {

    Accumulator xStats = new Accumulator();
    Accumulator yStats = new Accumulator();

    private RunningPair() {}

    void add(double value) {
        xStats.add(value);
        yStats.add(value);
    }

    double getX() {
        return xStats.getOrDefault(0.0);
    }

    double getY() {
        return yStats.getOrDefault(0.0);
    }

    RunningPair(EmptyHolder3 holder) {
        this();
    }

}

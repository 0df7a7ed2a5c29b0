package app.tree;

public interface Job {

    boolean isComplete();

    void execute();
}

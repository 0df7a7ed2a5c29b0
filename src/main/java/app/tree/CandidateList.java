package app.tree;

public class CandidateList {
}

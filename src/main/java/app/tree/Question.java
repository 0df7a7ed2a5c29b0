package app.tree;

public class Question {
}

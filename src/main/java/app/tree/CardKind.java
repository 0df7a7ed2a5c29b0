package app.tree;

public class CardKind {
}

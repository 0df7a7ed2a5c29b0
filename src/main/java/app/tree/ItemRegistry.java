package app.tree;

public class ItemRegistry extends MemberRegistry {
}

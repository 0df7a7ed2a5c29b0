package app.tree;

/**
 * Factory for TreeNode6 values with a fixed text style.
 */
class MessageFactory {

    static TreeNode6 forDefault(String text) {
        return new TreeNode6(TextStyle2.UNDERLINED, text);
    }

    static TreeNode6 forAlternate(String text) {
        return new TreeNode6(TextStyle2.BOLD_UNDERLINED, text);
    }
}

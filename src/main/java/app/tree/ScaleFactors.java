/*
 * Holds two scale-factor operands as strings, where a leading '/' means divide and a leading '*'
 * means multiply, and turns each into a double factor.
 */
package app.tree;

class ScaleFactors {
  private String first;
  private String second;

  private ScaleFactors() {
  }

  boolean isFirstPlain() {
    return isPlainOperand(first);
  }

  boolean isSecondPlain() {
    return isPlainOperand(second);
  }

  /**
   * Null or empty operands throw inside the try and count as not plain.
   */
  private boolean isPlainOperand(String operand) {
    try {
      return operand.charAt(0) != '/' && operand.charAt(0) != '*';
    } catch (Exception e) {
      return false;
    }
  }

  double firstFactor() {
    return parseFactor(first);
  }

  double secondFactor() {
    return parseFactor(second);
  }

  /**
   * Example: "/4" gives 0.25 and "*3" gives 3.0; a plain, empty, null or unparsable operand yields
   * 1, so it leaves a value unchanged.
   */
  private double parseFactor(String operand) {
    try {
      if (operand.charAt(0) == '/') {
        return 1d / Double.parseDouble(operand.substring(1));
      } else if (operand.charAt(0) == '*') {
        return Double.parseDouble(operand.substring(1));
      }
    } catch (Exception e1) {
      return 1;
    }
    return 1;
  }

  String getFirst() {
    return first;
  }

  void setFirst(String scaleFactorString) {
    first = scaleFactorString;
  }

  String getSecond() {
    return second;
  }

  void setSecond(String scaleFactorBString) {
    second = scaleFactorBString;
  }

  // access constructor for code that cannot call the private one
  ScaleFactors(ScaleFactorsAccess access) {
    this();
  }

}

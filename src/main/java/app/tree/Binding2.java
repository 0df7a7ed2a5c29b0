/*
 * Holds a mutable link from an AdditiveBonus source through a Level converter to a Grade sink. The
 * package-private constructor fills source and sink from text through Names, and the converter can
 * only be set through its setter.
 */
package app.tree;

public class Binding2 {
    private AdditiveBonus source;
    private Level converter;
    private Grade sink;
    
    /**
     * Null or empty text leaves the matching field null and Names is not called. The converter
     * always starts null here.
     */
    Binding2 (String source_name, String sink_id) {
        if (source_name == null || source_name.isEmpty()) source = null;
        else source = Names.parseBonus(source_name);
        if (sink_id == null || sink_id.isEmpty()) sink = null;
        else sink = Names.parseGrade(sink_id);
    }

    public Binding2() {
    }
    
    public AdditiveBonus getSource () {
        return source;
    }

    public Level getConverter () {
        return converter;
    }

    public Grade getSink () {
        return sink;
    }

    public void setSource (AdditiveBonus s) {
        source = s;
    }
    
    public void setConverter (Level c2) {
        converter = c2;
    }
    
    public void setSink (Grade s) {
        sink = s;
    }
}

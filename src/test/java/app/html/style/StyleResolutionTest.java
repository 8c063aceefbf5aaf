/*
 * Checks how element styles are resolved. This covers the layers that buildAttributeSets produces
 * for an element and the ViewAttributeSet seen through EditorStyleSheet, with inherited and
 * converted values. It also covers presentational HTML attributes mapped to CSS by tag, link
 * rules, properties that are not inherited, relative and font-tag sizes, accumulated text
 * decorations, em widths and border-collapse from a rule. Each test reads a document through
 * Panes.document, finds elements by tag or leaves by their text, and compares values as strings.
 */
package app.html.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import org.junit.Test;

import com.ephox.editlive.java2.editor.EditorDocument;
import com.ephox.editlive.java2.editor.EditorStyleSheet;

public class StyleResolutionTest {

    private static ViewAttributeSet style(final EditorDocument doc, final Element e) {
        return ((EditorStyleSheet) doc.getStyleSheet()).getViewAttributeSet(e);
    }

    private static Element leaf(final EditorDocument doc, final String text) throws Exception {
        // Takes the character element at the first occurrence of the text. The tests therefore use
        // snippets that occur only once.
        return doc.getCharacterElement(doc.getText(0, doc.getLength()).indexOf(text));
    }

    /**
     * @return the value that the layers of the element map the key to, as text.
     */
    private static String mapped(final EditorDocument doc, final Element e, final Object key) {
        // Merges only the element's own layers through a CompositeAttributeSet, not the
        // ViewAttributeSet, so it shows what the element maps a key to before any inheritance from
        // ancestors.
        final Object value = new CompositeAttributeSet(ViewStyleResolver.buildAttributeSets(e, (EditorStyleSheet) doc.getStyleSheet())).getAttribute(key);
        return value == null ? null : value.toString();
    }

    @Test
    public void layersTheRulesAndAttributesOfAnElement() throws Exception {
        final EditorDocument doc = Panes.document("<head><style>b {color: green} td {color: navy}</style></head><body>"
                + "<table cellpadding=5><tr><td width=50>x<b>bold</b></td></tr></table></body>");
        final Element td = Panes.element(doc, HTML.Tag.TD, 0);
        final List<AttributeSet> layers = ViewStyleResolver.buildAttributeSets(td, (EditorStyleSheet) doc.getStyleSheet());
        // The td gets three layers in this order: the table's cellpadding as padding-top 5, then
        // the td rule's navy, then the cell's own width attribute, 50.
        assertEquals(3, layers.size());
        assertEquals("5", layers.get(0).getAttribute(CSS.Attribute.PADDING_TOP).toString());
        assertEquals("navy", layers.get(1).getAttribute(CSS.Attribute.COLOR).toString());
        assertEquals("50", layers.get(2).getAttribute(CSS.Attribute.WIDTH).toString());
        // The b rule gives "bold" its green; the plain "x" takes navy from the td.
        assertEquals("green", style(doc, leaf(doc, "bold")).getAttribute(CSS.Attribute.COLOR).toString());
        assertEquals("navy", style(doc, leaf(doc, "x")).getAttribute(CSS.Attribute.COLOR).toString());
    }

    @Test
    public void readsInheritedAndConvertedValues() throws Exception {
        final EditorDocument doc = Panes.document("<body text=#ff0000><p align=right>a<font size=2>small</font></p>"
                + "<div style='font-size: 20pt'><p style='font-size: 150%'>q</p></div></body>");
        final ViewAttributeSet a = style(doc, leaf(doc, "a"));
        // The body's text attribute gives the leaf a Foreground color of red. resolveAttribute,
        // however, returns the CSS value as it was written, #ff0000.
        assertEquals(Color.RED, a.getAttribute(StyleConstants.Foreground));
        assertEquals("#ff0000", a.resolveAttribute(CSS.Attribute.COLOR).toString());
        assertEquals(StyleConstants.ALIGN_RIGHT, a.getAttribute(StyleConstants.Alignment));
        // A font tag with size 2 resolves to 10 px.
        assertEquals(10, style(doc, leaf(doc, "small")).getFontSizePx());
        final ViewAttributeSet q = style(doc, leaf(doc, "q"));
        // 150% of the div's 20pt gives 30. getFontSizePx returns 30, and the font-size value reads
        // back as 30pt.
        assertEquals(30, q.getFontSizePx());
        assertEquals("30pt", q.getAttribute(CSS.Attribute.FONT_SIZE).toString());
    }

    @Test
    public void mapsPresentationalAttributesByTag() throws Exception {
        final EditorDocument doc = Panes.document("<body text=red bgcolor=yellow><p align=justify>p</p>"
                + "<div align=center>d</div><h2 align=right>h</h2><hr align=justify><hr align=center width=50>"
                + "<p><img src=x align=left><img src=y align=middle>i<br clear=all>b</p>"
                + "<table border=2 cellspacing=3><tr><td>t</td></tr></table></body>");
        final Element body = Panes.element(doc, HTML.Tag.BODY, 0);
        assertEquals("red", mapped(doc, body, CSS.Attribute.COLOR));
        assertEquals("yellow", mapped(doc, body, CSS.Attribute.BACKGROUND_COLOR));
        assertEquals("justify", mapped(doc, Panes.element(doc, HTML.Tag.P, 0), CSS.Attribute.TEXT_ALIGN));
        assertEquals("center", mapped(doc, Panes.element(doc, HTML.Tag.DIV, 0), CSS.Attribute.TEXT_ALIGN));
        assertEquals("right", mapped(doc, Panes.element(doc, HTML.Tag.H2, 0), CSS.Attribute.TEXT_ALIGN));
        // An hr with align=justify maps to no text-align; align=center maps to one.
        assertNull(mapped(doc, Panes.element(doc, HTML.Tag.HR, 0), CSS.Attribute.TEXT_ALIGN));
        assertEquals("center", mapped(doc, Panes.element(doc, HTML.Tag.HR, 1), CSS.Attribute.TEXT_ALIGN));
        assertEquals("50", mapped(doc, Panes.element(doc, HTML.Tag.HR, 1), CSS.Attribute.WIDTH));
        assertEquals("left", mapped(doc, Panes.element(doc, HTML.Tag.IMG, 0), CSS.Attribute.FLOAT));
        assertEquals("middle", mapped(doc, Panes.element(doc, HTML.Tag.IMG, 1), CSS.Attribute.VERTICAL_ALIGN));
        assertEquals("both", mapped(doc, Panes.element(doc, HTML.Tag.BR, 0), CSS.Attribute.CLEAR));
        final Element table = Panes.element(doc, HTML.Tag.TABLE, 0);
        // border=2 sets every attribute in BORDER_ATTRIBUTES to 2, and cellspacing=3 becomes
        // border-spacing 3.
        for (final CSS.Attribute border : CssAttributeMapper.BORDER_ATTRIBUTES) {
            assertEquals("2", mapped(doc, table, border));
        }
        assertEquals("3", mapped(doc, table, CustomCssAttributes.BORDER_SPACING));

        // the side-align marker maps left and right only
        for (final String align : new String[] {"right", "center"}) {
            final SimpleAttributeSet marker = new SimpleAttributeSet();
            marker.addAttribute(StyleConstants.NameAttribute, CustomTagMarker.SIDE_ALIGN_TAG);
            marker.addAttribute(HTML.Attribute.ALIGN, align);
            // Each marker is inserted at offset 1 and read back from the character element there.
            // With right it maps to text-align right; with center it maps to nothing.
            doc.insertString(1, "m", marker);
            assertEquals("right".equals(align) ? align : null, mapped(doc, doc.getCharacterElement(1), CSS.Attribute.TEXT_ALIGN));
        }
    }

    @Test
    public void layersLinkRulesOverTheDefaultLinkLook() throws Exception {
        final String links = "<body><p><a href=h>plain</a> <a class=note href=h>noted</a></p></body>";
        final EditorDocument bare = Panes.document(links);
        assertEquals("blue", style(bare, leaf(bare, "plain")).getAttribute(CSS.Attribute.COLOR).toString());
        assertEquals("underline", style(bare, leaf(bare, "plain")).getAttribute(CSS.Attribute.TEXT_DECORATION).toString());
        // In this document, the plain link takes a:link's red over the tag rule's green, and the
        // classed link takes the more specific a.note:link purple.
        final EditorDocument styled = Panes.document("<head><style>a {color: green} a:link {color: red} "
                + "a.note:link {color: purple}</style></head>" + links);
        assertEquals("red", style(styled, leaf(styled, "plain")).getAttribute(CSS.Attribute.COLOR).toString());
        assertEquals("purple", style(styled, leaf(styled, "noted")).getAttribute(CSS.Attribute.COLOR).toString());
        // With only a tag rule, its green replaces the default blue.
        final EditorDocument tagOnly = Panes.document("<head><style>a {color: green}</style></head>" + links);
        assertEquals("green", style(tagOnly, leaf(tagOnly, "plain")).getAttribute(CSS.Attribute.COLOR).toString());
    }

    @Test
    public void colorOnHrAndTextAlignOnCellsAreNotInherited() throws Exception {
        final EditorDocument doc = Panes.document("<body text=red><div align=center><p>p</p><hr>"
                + "<table><tr><td>t</td></tr></table></div></body>");
        assertEquals("red", style(doc, Panes.element(doc, HTML.Tag.P, 0)).getAttribute(CSS.Attribute.COLOR).toString());
        // The hr gets no color from the body's text color. Likewise the td gets no text-align from
        // the centered div, though the p does.
        assertNull(style(doc, Panes.element(doc, HTML.Tag.HR, 0)).getAttribute(CSS.Attribute.COLOR));
        assertEquals("center", style(doc, Panes.element(doc, HTML.Tag.P, 0)).getAttribute(CSS.Attribute.TEXT_ALIGN).toString());
        assertNull(style(doc, Panes.element(doc, HTML.Tag.TD, 0)).getAttribute(CSS.Attribute.TEXT_ALIGN));
    }

    @Test
    public void resolvesRelativeAndFontTagSizes() throws Exception {
        final EditorDocument doc = Panes.document("<body><div style='font-size: 20pt'><p style='font-size: smaller'>s</p>"
                + "<p style='font-size: 2em'>e</p><p style='font-size: larger'>l</p></div><p><font size=+2>f</font></p></body>");
        // Inside the 20pt div, smaller gives 18, 2em gives 40 and larger gives 24. Outside it,
        // font size=+2 gives 18.
        assertEquals(18, style(doc, leaf(doc, "s")).getFontSizePx());
        assertEquals(40, style(doc, leaf(doc, "e")).getFontSizePx());
        assertEquals(24, style(doc, leaf(doc, "l")).getFontSizePx());
        assertEquals(18, style(doc, leaf(doc, "f")).getFontSizePx());
        final ValueProvider<Boolean> noFontTag = new ValueProvider<Boolean>() {
            @Override
            public Boolean get() {
                return false;
            }
        };
        // With the font-tag provider returning false, 16px converts to 12 points (16 × 0.75) and a
        // bare 5 reads as 5 points.
        assertEquals(12.0, FontSizeValue.parse("16px", noFontTag).toPoints(null), 0.001);
        assertEquals(5.0, FontSizeValue.parse("5", noFontTag).toPoints(null), 0.001);
    }

    @Test
    public void accumulatesTextDecorationsFromTheAncestors() throws Exception {
        final EditorDocument doc = Panes.document("<body><p style='text-decoration: line-through'><a href=h>x</a></p></body>");
        // The link's own underline comes first, followed by the paragraph's line-through.
        assertEquals("underline line-through", style(doc, leaf(doc, "x")).getAttribute(CSS.Attribute.TEXT_DECORATION));
    }

    @Test
    public void measuresAnEmWidthInTheElementsFontSize() throws Exception {
        final EditorDocument doc = Panes.document("<head><style>td {color: red}</style></head><body><table><tr>"
                + "<td style='font-size: 10pt'>x</td></tr></table></body>");
        // Swing's CSS parser drops em lengths, so the rule is given the plain string
        doc.getStyleSheet().getStyle("td").addAttribute(CSS.Attribute.WIDTH, "2.5em");
        // 2.5em measured in the cell's 10pt font gives 25.
        assertEquals("25", style(doc, Panes.element(doc, HTML.Tag.TD, 0)).getAttribute(CSS.Attribute.WIDTH).toString());
    }

    @Test
    public void readsBorderCollapseFromAStyleSheetRule() throws Exception {
        final EditorDocument doc = Panes.document("<head><style>table.c {border-collapse: collapse}</style></head><body>"
                + "<table class=c><tr><td>x</td></tr></table><table><tr><td>y</td></tr></table></body>");
        // The class rule reaches only the first table; the second table has no border-collapse
        // value at all.
        assertEquals("collapse", style(doc, Panes.element(doc, HTML.Tag.TABLE, 0)).getAttribute(CssKeys.BORDER_COLLAPSE));
        assertNull(style(doc, Panes.element(doc, HTML.Tag.TABLE, 1)).getAttribute(CssKeys.BORDER_COLLAPSE));
    }
}

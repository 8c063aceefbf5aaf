/*
 * Checks the ordered attribute-pair containers: copying one set into another, the ordered storage
 * and lookups of DefaultAttributeSetList, its handling of the name and resolve-parent keys,
 * compaction of class-only sets stored under a tag key, and equality. Each test builds small sets
 * by hand, adds pairs in a chosen order, then compares the resulting pair arrays or lookups. The
 * order of the add calls is therefore part of what is tested.
 */
package app.html.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import org.junit.Test;

public class AttributePairsTest {

    /**
     * Two ordinary HTML attribute keys used as neutral keys. Unlike NameAttribute and
     * ResolveAttribute, they get no special handling in the tests below.
     */
    private static final Object A = HTML.Attribute.ID;
    private static final Object B = HTML.Attribute.CLASS;

    @Test
    public void copiesPairsInOrderWithoutClearingTheTarget() {
        final PlainAttributeSet target = new PlainAttributeSet();
        target.addAttribute(CSS.Attribute.COLOR, "red");
        target.addAttribute(A, "x");
        final PlainAttributeSet source = new PlainAttributeSet();
        source.addAttribute(CSS.Attribute.COLOR, "blue");
        source.addAttribute(CSS.Attribute.WIDTH, "10");
        // The source pairs are appended after the target's two pairs without clearing them, so
        // color appears twice in the result: red first, then blue.
        AttributeCopier.copyAttributes(target, source);
        assertEquals("[color=red, id=x, color=blue, width=10]", Arrays.toString(AttributeSetUtils.toPairs(target)));
        // When color is present twice, the lookup returns the later value, blue.
        assertEquals("blue", target.getAttribute(CSS.Attribute.COLOR));
        assertEquals("x", target.getAttribute(A));
    }

    @Test
    public void keepsPairsInOrderAndAnswersLookups() {
        final DefaultAttributeSetList list = new DefaultAttributeSetList();
        list.addAttribute(A, "1");
        list.addAttribute(B, "2");
        assertArrayEquals(new AttributePair[] {AttributePair.of(A, "1"), AttributePair.of(B, "2")}, list.toArray());
        assertEquals("2", list.getAttribute(B));
        assertTrue(list.containsAttribute(A, "1"));
        assertFalse(list.containsAttribute(A, "2"));
        list.removeAttribute(A);
        assertNull(list.getAttribute(A));
        assertEquals(1, list.size());
    }

    @Test
    public void aNameAttributeReplacesTheEarlierOne() {
        final DefaultAttributeSetList list = new DefaultAttributeSetList();
        list.addAttribute(StyleConstants.NameAttribute, HTML.Tag.P);
        list.addAttribute(A, "1");
        // A second NameAttribute does not add a pair. The earlier name pair is dropped and the new
        // one goes to the end, after id, as the expected array shows.
        list.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
        assertArrayEquals(new AttributePair[] {AttributePair.of(A, "1"), AttributePair.of(StyleConstants.NameAttribute, HTML.Tag.DIV)},
                list.toArray());
    }

    @Test
    public void bothRemovalsClearTheResolveParent() {
        final Object parent = new SimpleAttributeSet();
        final DefaultAttributeSetList list = new DefaultAttributeSetList();
        list.addAttribute(StyleConstants.ResolveAttribute, parent);
        assertSame(parent, list.getResolveParent());
        list.removeAttribute(StyleConstants.ResolveAttribute);
        assertNull(list.getResolveParent());
        list.addAttribute(StyleConstants.ResolveAttribute, parent);
        // Removing by value with a different, unequal set still clears the resolve parent. The
        // pair itself is gone as well, so the size ends at zero.
        list.removeAttributeValue(StyleConstants.ResolveAttribute, new SimpleAttributeSet());
        assertNull(list.getResolveParent());
        assertEquals(0, list.size());
    }

    @Test
    public void storesAClassOnlyTagSetCompacted() {
        final SimpleAttributeSet classOnly = new SimpleAttributeSet();
        classOnly.addAttribute(HTML.Attribute.CLASS, "note");
        // more starts as a copy of classOnly and then gains an id, so it is not class-only and is
        // expected to be stored as the same object.
        final SimpleAttributeSet more = new SimpleAttributeSet(classOnly);
        more.addAttribute(HTML.Attribute.ID, "n1");
        final DefaultAttributeSetList list = new DefaultAttributeSetList();
        list.addAttribute(HTML.Tag.B, classOnly);
        list.addAttribute(HTML.Tag.I, more);
        final AttributePair[] pairs = list.toArray();
        // The class-only set is kept as a CompactedAttributeSet whose contents equal the original,
        // rather than as the original object.
        assertTrue(pairs[0].getValue() instanceof CompactedAttributeSet);
        assertTrue(((CompactedAttributeSet) pairs[0].getValue()).isEqual(classOnly));
        assertSame(more, pairs[1].getValue());
    }

    @Test
    public void removeAttributeValueDropsOnlyTheFirstEqualPair() {
        final DefaultAttributeSetList list = new DefaultAttributeSetList();
        list.addAttribute(A, "1");
        list.addAttribute(B, "2");
        list.addAttribute(A, "1");
        // Only the first A=1 pair is removed, and the later one stays after B=2. Removing B with a
        // value it does not hold changes nothing, so the size stays at 2.
        list.removeAttributeValue(A, "1");
        assertArrayEquals(new AttributePair[] {AttributePair.of(B, "2"), AttributePair.of(A, "1")}, list.toArray());
        list.removeAttributeValue(B, "3");
        assertEquals(2, list.size());
    }

    @Test
    public void equalityIgnoresTheResolveParent() {
        final Object parent = new SimpleAttributeSet();
        final DefaultAttributeSetList withParent = new DefaultAttributeSetList();
        withParent.addAttribute(StyleConstants.ResolveAttribute, parent);
        final DefaultAttributeSetList cleared = new DefaultAttributeSetList();
        cleared.addAttribute(StyleConstants.ResolveAttribute, parent);
        // The second resolve-parent add replaces the first. Removing that value afterwards leaves
        // no parent at all.
        cleared.addAttribute(StyleConstants.ResolveAttribute, "other");
        cleared.removeAttributeValue(StyleConstants.ResolveAttribute, "other");
        assertNull(cleared.getResolveParent());
        // withParent still holds a resolve parent and cleared holds none, yet they compare equal
        // and have equal hash codes. The resolve parent therefore takes no part in equality.
        assertEquals(withParent, cleared);
        assertEquals(withParent.hashCode(), cleared.hashCode());
    }
}

package com.mellaVia.Umeugwa.Utility;

import com.mellaVia.Umeugwa.Parcelables.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The path rules: NoteUtil's paths agree with the formula
 * parents + "\" + title that the loaders and folder works use, and canHost keeps a folder out of
 * itself and its descendants.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteUtilTest {
    private final Note root = NoteUtil.getRootNote();
    private final Note a = new Note("a", "").setParents("\\Notes").setFolder(true);
    private final Note b = new Note("b", "").setParents("\\Notes\\a").setFolder(true);

    @Test
    public void pathsFollowParentsBackslashTitle() {
        assertEquals("\\Notes", NoteUtil.getChildPath(root));
        assertEquals(a.getParents() + "\\" + a.getTitle(), NoteUtil.getChildPath(a));
        assertEquals("\\Notes\\a\\b", NoteUtil.getChildPath(b));

        Note n = new Note("n", "");
        // setPath gives n the child path of b as its parents.
        NoteUtil.setPath(b, n);
        assertEquals("\\Notes\\a\\b", n.getParents());
        assertTrue(NoteUtil.isChild(b, n));
        // isChild holds for the direct parent only; a is n's grandparent.
        assertFalse(NoteUtil.isChild(a, n));
        assertTrue(NoteUtil.isChild(root, a));

        // Ancestors, nearest first, each rebuilding the path its child stores.
        ArrayList<Note> stack = NoteUtil.buildStack(n);
        // The stack holds b, a and the root, nearest first.
        assertEquals(3, stack.size());
        assertEquals(n.getParents(), NoteUtil.getChildPath(stack.get(0)));
        assertEquals(b.getParents(), NoteUtil.getChildPath(stack.get(1)));
        assertTrue(NoteUtil.isRootNote(stack.get(2)));
        assertTrue(NoteUtil.isChild(stack.get(1), stack.get(0)));
        // A folder under the root has only the root above it, and the root has nothing above it.
        assertEquals(1, NoteUtil.buildStack(a).size());
        assertTrue(NoteUtil.buildStack(root).isEmpty());
    }

    @Test
    public void canHostRefusesFolderIntoItselfOrDescendant() {
        Note aSibling = new Note("ab", "").setParents("\\Notes").setFolder(true);
        // The first argument is the entry being moved; the second is the folder it would go into.
        assertFalse(NoteUtil.canHost(a, a));
        assertFalse(NoteUtil.canHost(a, b));
        // c lies two levels under a, so deeper descendants are refused too.
        assertFalse(NoteUtil.canHost(a, new Note("c", "").setParents("\\Notes\\a\\b").setFolder(true)));
        assertTrue(NoteUtil.canHost(a, root));
        assertTrue(NoteUtil.canHost(b, aSibling));
        // "\Notes\ab" starts with "\Notes\a" but is not inside it.
        assertTrue(NoteUtil.canHost(a, aSibling));
        // A plain note can go anywhere, even into a folder of its own name.
        assertTrue(NoteUtil.canHost(new Note("a", "").setParents("\\Notes"), a));
    }
}

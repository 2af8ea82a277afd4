package com.ixnetia.games.screens;

import com.ixnetia.core.communication.commands.BasicCommand;
import com.ixnetia.core.screens.DialogScreen;
import com.ixnetia.mga.common.ui.controls.Control;
import com.ixnetia.mga.common.ui.controls.ListBox;
import com.ixnetia.mga.common.ui.controls.ScrollIndicator;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen for info display with navigation through entries.
 */

public final class InfoScreen extends DialogScreen {

  /**
   * Containers for entries and titles. 
   */
  private Vector entries = new Vector();
  /**
   * Kept in step with entries by addEntry: the label at index i belongs to the entry at index i.
   */
  private Vector entryLabels = new Vector();
  /**
   * Sprite for navigation arrows. 
   */
  private TiledSprite arrowSprite = getPointer();
  /**
   * Index of current selected item.
   */
  private int selectedIndex;
  /**
   * Toggles the arrow offset on each paint. 
   */
  private boolean blinkState;

  /**
   * Screen constructor method. Creates:
   * <li> left button sprite
   * <li> entries for manual, rules, prize table and bonus game description
   * <li> list of prizes from resources
   */
  public InfoScreen(final Canvas canvas, final LayoutListener layoutListener) {

    // The header starts with the navigation text; once the entries are built it shows the first
    // entry's label, and moveSelection sets it to the selected entry's label.
    super(resources.getString("NAVIGATION_ENTRY"), "", resources.getString("CANCEL_ENTRY"), null, canvas, layoutListener);

    leftButton = new TiledSprite(resources.getImage("/res/icons/controls/starnlattice.png"), 2, 1);

    // Entry order fixes the navigation order: manual, rules, prize table, bonus description.
    addEntry("MANUAL_CAPTION_ENTRY", new ScrollIndicator(getBlackCharset(), resources.getString("MANUAL_ENTRY"), getContentWidth(), panel));
    addEntry("NAVIGATION_ENTRY", new ScrollIndicator(getBlackCharset(), resources.getString("RULES_ENTRY"), getContentWidth(), panel));

    final ListBox prizeTable = new ListBox(getBlueCharset(),
        0xFFFFFF,
        new TiledSprite(resources.getImage("/res/icons/fsm/smallfruits.png"), resources.getInt("SMALLFRUITS_ROWS"), 3),
        getContentWidth(), panel);

    addEntry("PRIZETABLE_ENTRY", prizeTable);

    addEntry("BONUSGAME_ENTRY", new ScrollIndicator(getBlackCharset(), resources.getString("BONUSGAME_DESCRIPTION_ENTRY"), getContentWidth(), panel));

    // PRIZES holds groups like "a,b+x/c+y/"; each group is a comma list of fruit labels, a plus
    // sign, and the prize text ended by a slash.
    String prizes = resources.getString("PRIZES");

    // groups are read until the string runs out and parsing throws
    try {
      for (int beg = 0;;) {

        int pos = prizes.indexOf("+", beg);
        // After the first group, beg points at the previous slash, so one character is skipped to
        // drop it.
        String fruitsLabel = prizes.substring(beg + (beg > 0 ? 1 : 0), pos);
        beg = prizes.indexOf("/", pos);
        final String prizeDisplay = prizes.substring(pos + 1, beg);
        String group;
        // Resets pos and from to start splitting this group's label list at its beginning.
        int from = pos = 0;
        boolean flag = true;

        final Vector v = new Vector();

        while (flag) {
          pos = fruitsLabel.indexOf(",", from);

          if (pos != -1) {
            group = fruitsLabel.substring(from, pos);
          }
          else {
            group = fruitsLabel.substring(from, fruitsLabel.length());
            flag = false;
          }

          v.addElement(group);

          // When no comma is left, pos is -1 and from becomes 0, but flag has already ended the
          // loop.
          from = pos + 1;
        }

        prizeTable.addGroup(v, prizeDisplay);
      }
    }
    catch (final Throwable t) {
      // Parsing ends here once indexOf returns -1 and substring throws, so reaching this catch is
      // the normal way out of the loop.
      title.setText(entryLabels.elementAt(0).toString());
    }
    this.wrapAround = false;
  }

  public final void onStart() {
    title.setAlign(2);

    // Only the selected entry is left in items, so the dialog shows one page at a time.
    final Control item = (Control) entries.elementAt(selectedIndex);

    items.removeAllElements();
    items.addElement(item);

    super.onStart();
  }

  private final void moveSelection(final int step) {
    // Adding the size before the step keeps the sum non-negative, so the modulo wraps; with 4
    // entries, index 0 and step -1 gives 3.
    selectedIndex = ((selectedIndex + entries.size()) + step) % entries.size();

    title.setText(entryLabels.elementAt(selectedIndex).toString());

    onStart();
  }

  public final void onKeyPressed(final int keyCode, final int gameAction) {

    // Moves only while not already at the first entry; a left action that came from key 4 is left
    // to the base class.
    if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 && selectedIndex > 0) {
      moveSelection(-1);
    }
    else if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6 && selectedIndex < (entries.size() - 1)) {
      // Moves only while not at the last entry; a right action that came from key 6 is left to the
      // base class.
      moveSelection(1);
    }
    else if (device.isRightSoftKey(keyCode)) {
      if (state == 103) {
        listener.onCommand(this, new BasicCommand((byte) 103));
      }
      else if (state == 106) {
        listener.onCommand(this, new BasicCommand((byte) 106));
      }
      else {
        listener.onCommand(this, new BasicCommand((byte) 100));
      }
    }
    else {
      super.onKeyPressed(keyCode, gameAction);
    }
  }

  /**
   * Switches between 5 and 2 pixels on each paint, so arrows that use it appear to move.
   */
  private final int getArrowOffset() {
    if (blinkState) {
      return 5;
    }
    else {
      return 2;
    }
  }

  private final void drawArrows(final Graphics graphics) {
    // The offset flips once per paint, so the animation speed follows the repaint rate.
    blinkState = !blinkState;

    headerBar.clipToBounds(graphics);
    headerBar.paint(graphics);
    title.paint(graphics);

    // At the first entry only the right arrow shows; index 2 (and 3 at the last entry) lies past
    // the pointer's two tiles, so no arrow is drawn where there is no further entry.
    if (selectedIndex == 0) {
      arrowSprite.setIndex(1);
      arrowSprite.setPosition(headerBar.getX() + headerBar.getWidth() - arrowSprite.getWidth() - getArrowOffset(), headerBar.getY() + 2);
      arrowSprite.paint(graphics);
      arrowSprite.setIndex(2);
      arrowSprite.setPosition(headerBar.getX() + 2, headerBar.getY() + 2);
      arrowSprite.paint(graphics);
    }
    else if (selectedIndex == entries.size() - 1) {
      arrowSprite.setIndex(0);
      arrowSprite.setPosition(headerBar.getX() + getArrowOffset(), headerBar.getY() + 2);
      arrowSprite.paint(graphics);
      arrowSprite.setIndex(3);
      arrowSprite.setPosition(headerBar.getX() + headerBar.getWidth() - arrowSprite.getWidth() - 2, headerBar.getY() + 2);
      arrowSprite.paint(graphics);
    }
    else {
      arrowSprite.setIndex(0);
      arrowSprite.setPosition(headerBar.getX() + getArrowOffset(), headerBar.getY() + 2);
      arrowSprite.paint(graphics);
      arrowSprite.setIndex(1);
      arrowSprite.setPosition(headerBar.getX() + headerBar.getWidth() - arrowSprite.getWidth() - getArrowOffset(), headerBar.getY() + 2);
      arrowSprite.paint(graphics);
    }
  }

  protected final void paintContent(final Graphics graphics) {
    super.paintContent(graphics);

    drawArrows(graphics);
  }

  private final void addEntry(final String title, final Control entry) {
    entries.addElement(entry);
    // A null title gets an empty label, so the label list never holds null.
    entryLabels.addElement(title == null ? "" : resources.getString(title));
    items.addElement(entry);
  }
}

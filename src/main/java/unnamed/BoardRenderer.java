/*
 * Draws a sliding-block board from one sprite sheet, whose frame ids 0–5 and 9–26 are all cut by
 * loadBlockerSprites, so it must run before any drawing. paintScene holds the level's lock while
 * it draws empty cells and queued pieces in grid coordinates. It redraws the board frame and
 * clears the screen only when needsRedraw is set, draws the HUD, then outlines the selected piece.
 * Pieces are drawn only while they sit in pendingPieces. addPiece, placePiece and refresh fill
 * that queue, and drawPieces empties it as it paints.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** 
 * Draws the puzzle board: empty cells, pieces, the board frame,
 * the selection outline and the HUD.
 */
public class BoardRenderer extends GameView
{

    private int offsetX = 16; // top left corner of grid. (X in pixels)
    private int offsetY = 6; // top left corner of grid. (Y in pixels)
    private int padding = 6; // frame thickness

    /**
     * Width in pixels of the strips drawn down both screen edges, and of the 1-pixel-tall sheet
     * slice used for them.
     */
    private int borderWidth = 10;

    /**
     * Supplies the selected and held pieces; paintScene reads it without a null check, so
     * setSelection must be called before the first paint.
     */
    private PieceMover selection;
    private Piece dragTarget; // when not null, the outline is drawn at dragOffset

    private int zoom = 1;

    private int[] pickedCell = new int[2];
    private int[] dragOffset = new int[2]; // [X,Y] in pixels of the dragged piece
    private boolean needsRedraw = false;        // frame must be redrawn on next paint

    public int highlightColor = 0xFF0000; // color of highlight around selected piece
    /**
     * Color of the two inner outline rectangles drawn only while selection.held is non-null.
     */
    public int borderColor = 0xAF0000;

    /**
     * Drained by drawPieces, so each queued piece is painted once per request rather than on every
     * frame.
     */
    public Vector pendingPieces = new Vector(); // list of pieces that must be painted

    /** Creates a new instance of BoardRenderer. */
    public BoardRenderer()
    {
        super();

        // Mode 2 makes MessageScreen draw lines with MenuScreen.plainFont instead of a BitmapFont.
        hints.fontMode = 2;
        // hasBox makes MessageScreen fill a box behind the three lines added below.
        hints.hasBox = true;
        hints.addLine(GameUtil.getText(65));
        hints.addLine(GameUtil.getText(66));
        hints.addLine(GameUtil.getText(67));
    }

    /**
     * Coordinates are relative to the grid origin, so the caller must already have translated by
     * offsetX/offsetY; frame 13 is the fifth single-cell slice, the empty cell.
     */
    public void drawEmptyCells(Graphics g, BoardLevel grid)
    {
        for( int c = 0; c < this.grid.cols; c++ )
        {
            for( int r = 0; r < this.grid.rows; r++ )
            {
                if( grid.grid[c][r] == null )
                {
                    sprites.drawFrame(g,
                        c * this.grid.cellWidth, r * this.grid.cellHeight, 13);
                }
            }
        }
    }

    /**
     * Frame choice follows the sheet layout: orientation 0 uses the one-cell-wide vertical slices
     * (3, 4, 5) and orientation 1 the horizontal ones (0, 1, 2). For example, a non-player
     * length-3 piece with orientation 1 gets frame 2, the 3x1 slice. Player pieces use the
     * two-cell slices 4 and 1, and any other combination falls back to frame 0.
     */
    public void drawPieces(Graphics g, BoardLevel grid, GameController controller)
    {

        for( int i = 0; i < pendingPieces.size(); i++ )
        {
            Piece p = (Piece) pendingPieces.elementAt(i);
            int frame;
            // use flat images
            if( p.isPlayer && p.orientation == 0 )
            {
                frame = 4;
            }
            else if( p.isPlayer && p.orientation == 1 )
            {
                frame = 1;
            }
            else if( p.length == 2 && p.orientation == 0 )
            {
                frame = 3;
            }
            else if( p.length == 2 && p.orientation == 1 )
            {
                frame = 0;
            }
            else if( p.length == 3 && p.orientation == 0 )
            {
                frame = 5;
            }
            else if( p.length == 3 && p.orientation == 1 )
            {
                frame = 2;
            }
            else
            {
                frame = 0;
            }

            sprites.drawFrame(g, p.position[0] * this.grid.cellWidth,
                p.position[1] * this.grid.cellHeight, frame);

            // Removing the element and stepping i back keeps the index on the element that slid
            // into this slot, so the loop empties the whole queue.
            pendingPieces.removeElementAt(i--);
        }
    }

    /**
     * The caller's clip is saved and replaced by the full screen so the frame and HUD can be drawn
     * outside the grid; it is restored at the end.
     */
    public void paintScene(Graphics g)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        GameUtil.setClipRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight, g);

        BoardLevel grid = (BoardLevel) this.grid;
        GameController controller = (GameController) this.controller;

        // Synchronizing on the level keeps any code that locks the same object from changing it
        // while cells, pieces and the outline are drawn.
        synchronized( grid )
        {
            g.translate(offsetX, offsetY);

            drawEmptyCells(g, grid);
            drawPieces(g, grid, controller);

            g.translate(-offsetX, -offsetY);

            // drawBoardFrame wipes the whole screen, including the cells and pieces just drawn,
            // but it calls refresh, which requeues every piece so they reappear on the next paint.
            if( needsRedraw )
            {
                drawBoardFrame(g);
                needsRedraw = false;
            }

            drawHud(g);

            g.translate(offsetX, offsetY);

            g.setColor(highlightColor);

            // With nothing selected, the level's player piece becomes the selection, so the
            // outline shows as soon as a level is painted.
            if( selection.selected == null )
            {
                selection.selected = grid.playerPiece;
            }

            if( selection.selected != null )
            { // selection outline
                int selectionScaleW = grid.cellWidth;
                int selectionScaleH = grid.cellHeight;

                // selectionRectW is the outline's thickness (one cell) and selectionRectH starts
                // as the piece length in cells; both are scaled into pixels below.
                int selectionRectW = grid.cellWidth;
                int selectionRectH = selection.selected.length;
                int[] draggingAt = new int[] { 0, 0 };

                // While dragging, dragOffset is already in pixels, so the length is converted to
                // pixels here and both scales drop to 1. The same drawRect formulas then work for
                // cell and pixel positions.
                if( dragTarget != null )
                {
                    draggingAt[0] = dragOffset[0];
                    draggingAt[1] = dragOffset[1];
                    selectionRectH *= selection.selected.orientation == 1 ? selectionScaleW : selectionScaleH;
                    selectionScaleW = 1;
                    selectionScaleH = 1;
                }
                else
                {
                    draggingAt[0] = selection.selected.position[0];
                    draggingAt[1] = selection.selected.position[1];
                }

                // Orientation 1 is horizontal. With 16-pixel cells, a length-2 piece at cell (1,2)
                // gives an outer rectangle at (16,32) sized 31x15. MIDP drawRect covers width+1
                // pixels, hence the -1, so the outline stays inside the piece.
                if( selection.selected.orientation == 1 )
                {
                    g.drawRect(draggingAt[0] * selectionScaleW + 0, draggingAt[1] * selectionScaleH + 0,
                        selectionRectH * selectionScaleW - 1, selectionRectW - 1);
                    g.drawRect(draggingAt[0] * selectionScaleW + 1, draggingAt[1] * selectionScaleH + 1,
                        selectionRectH * selectionScaleW - 3, selectionRectW - 3);

                    // A held piece gets two more rectangles, each one pixel further in, making a
                    // 4-pixel outline whose inner half is in borderColor.
                    if( selection.held != null )
                    {
                        g.setColor(borderColor);
                        g.drawRect(draggingAt[0] * selectionScaleW + 2, draggingAt[1] * selectionScaleH + 2,
                            selectionRectH * selectionScaleW - 5, selectionRectW - 5);
                        g.drawRect(draggingAt[0] * selectionScaleW + 3, draggingAt[1] * selectionScaleH + 3,
                            selectionRectH * selectionScaleW - 7, selectionRectW - 7);
                    }
                }
                else
                {
                    // Vertical case: one cell wide and length cells tall, with the same nested
                    // 1-pixel insets as the horizontal case.
                    g.drawRect(draggingAt[0] * selectionScaleW, draggingAt[1] * selectionScaleH,
                        selectionRectW - 1, selectionRectH * selectionScaleH - 1);
                    g.drawRect(draggingAt[0] * selectionScaleW + 1, draggingAt[1] * selectionScaleH + 1,
                        selectionRectW - 3, selectionRectH * selectionScaleH - 3);

                    if( selection.held != null )
                    {
                        g.setColor(borderColor);
                        g.drawRect(draggingAt[0] * selectionScaleW + 2, draggingAt[1] * selectionScaleH + 2,
                            selectionRectW - 5, selectionRectH * selectionScaleH - 5);
                        g.drawRect(draggingAt[0] * selectionScaleW + 3, draggingAt[1] * selectionScaleH + 3,
                            selectionRectW - 7, selectionRectH * selectionScaleH - 7);
                    }
                }
            }

            g.translate(-offsetX, -offsetY);
        }
        GameUtil.setClipRect(clipX, clipY, clipWidth, clipHeight, g);
    }

    /**
     * The HUD graphic is right-aligned just below the board frame. For example, 6 rows of 16
     * pixels with padding 6 and offsetY 6 give y = 96 + 12 + 6 - 6 = 108. The level and move texts
     * are drawn at fixed positions.
     */
    public void drawHud(Graphics g)
    {
        //
        // draw HUD
        //
        int frame = 26;

        sprites.drawFrame(g,
            GameUtil.screenWidth - sprites.getFrameSet().getFrame(frame).width,
            grid.rows * grid.cellHeight + padding * 2 + offsetY - padding, frame);
        // MIDP setColor ignores the high byte, so only the low 24 bits set the color.
        g.setColor(0xFFB2FF9A);
        GameUtil.currentFont.drawString(g, GameUtil.getText(48) + " " + GameUtil.levelUnlocked[2], 65, 110, 1000);
        GameUtil.currentFont.drawString(g, GameUtil.getText(59) + " " + controller.hud.moves, 65, 118, 1000);
    }

    /**
     * The board frame is drawn relative to the grid origin moved out by padding. Corners, edges
     * and the exit arrow are placed there, then the side strips and HUD frame are drawn in screen
     * coordinates.
     */
    public void drawBoardFrame(Graphics g)
    {
        BoardLevel grid = (BoardLevel) this.grid;

        // clear the screen
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);

        g.translate(offsetX - padding, offsetY - padding);

        // top-left
        sprites.drawFrame(g, 0, 0, 20);
        // top-right
        sprites.drawFrame(g,
            this.grid.cols * this.grid.cellWidth + padding, 0, 21);
        // bottom-left
        sprites.drawFrame(g,
            0, this.grid.rows * this.grid.cellHeight + padding, 22);
        // bottom-right
        sprites.drawFrame(g,
            this.grid.cols * this.grid.cellWidth + padding,
            this.grid.rows * this.grid.cellHeight + padding, 23);

        // The exit lies one cell outside the grid: row -1 or rows puts it on the top or bottom
        // edge, otherwise it is on the left (column -1) or right (column cols).
        boolean exitTopOrBottom = grid.exitPosition[1] == -1
            || grid.exitPosition[1] == this.grid.rows;

        // top and bottom edges
        for( int c = 0; c < this.grid.cols; c++ )
        {
            // Frame 14 is the plain edge slice; 15 and 16 are the slices for the cells just left
            // and right of the exit column.
            int frame = 14;
            if( exitTopOrBottom && grid.exitPosition[0] - 1 == c )
            {
                frame = 15;
            }
            if( exitTopOrBottom && grid.exitPosition[0] + 1 == c )
            {
                frame = 16;
            }

            // top side.
            if( !(exitTopOrBottom && grid.exitPosition[1] != this.grid.rows && grid.exitPosition[0] == c) )
            {
                sprites.drawFrame(g,
                    c * this.grid.cellWidth + padding, 0,
                    grid.exitPosition[1] == this.grid.rows ? 14 : frame);
            }

            // bottom side.
            if( !(exitTopOrBottom && grid.exitPosition[1] != -1 && grid.exitPosition[0] == c) )
            {
                // The bottom edge mirrors the top: it has a gap and flanking slices only when the
                // exit row equals rows.
                sprites.drawFrame(g,
                    c * this.grid.cellWidth + padding, this.grid.rows * this.grid.cellHeight + padding + 1,
                    grid.exitPosition[1] == -1 ? 14 : frame);
            }
        }

        // left and right edges
        for( int r = 0; r < this.grid.rows; r++ )
        {
            // Frames 17–19 are the vertical counterparts of 14–16, used for the rows next to a
            // side exit.
            int frame = 17;
            if( !exitTopOrBottom && grid.exitPosition[1] - 1 == r )
            {
                frame = 18;
            }
            if( !exitTopOrBottom && grid.exitPosition[1] + 1 == r )
            {
                frame = 19;
            }

            // The left edge is skipped only at the exit row when the exit is on the left side.
            if( exitTopOrBottom || grid.exitPosition[0] == this.grid.cols || grid.exitPosition[1] != r )
            {
                sprites.drawFrame(g,
                    0, r * this.grid.cellHeight + padding,
                    grid.exitPosition[0] == this.grid.cols ? 17 : frame);
            }

            // The right edge is skipped only at the exit row when the exit is on the right side.
            if( exitTopOrBottom || grid.exitPosition[0] == -1 || grid.exitPosition[1] != r )
            {
                sprites.drawFrame(g,
                    this.grid.cols * this.grid.cellWidth + padding + 1, r * this.grid.cellHeight + padding,
                    grid.exitPosition[0] == -1 ? 17 : frame);
            }
        }

        // arrow
        int arrowId;
        // The arrow frame is 12 for left, 11 for right, 9 for top and 10 for bottom. It is drawn
        // in the exit cell, which lies in the padding strip outside the grid; an exit inside the
        // grid falls to frame 0.
        if( grid.exitPosition[0] < 0 )
        {
            arrowId = 12;
        }
        else if( grid.exitPosition[0] >= this.grid.cols )
        {
            arrowId = 11;
        }
        else if( grid.exitPosition[1] < 0 )
        {
            arrowId = 9;
        }
        else if( grid.exitPosition[1] >= this.grid.rows )
        {
            arrowId = 10;
        }
        else
        {
            arrowId = 0;
        }
        sprites.drawFrame(g,
            grid.exitPosition[0] * this.grid.cellWidth + padding,
            grid.exitPosition[1] * this.grid.cellHeight + padding, arrowId);

        g.translate(-(offsetX - padding), -(offsetY - padding));

        // side borders
        for( int i = 0; i < GameUtil.screenHeight; i++ )
        {
            sprites.drawFrame(g, 0, i, 24);
            sprites.drawFrame(g, GameUtil.screenWidth - borderWidth, i, 24);
        }

        //
        // Draw HUD frame.
        //
        sprites.drawFrame(g,
            0, this.grid.rows * this.grid.cellHeight + padding * 2
            + offsetY - padding, 25);

        // refresh sets needsRedraw and queues all pieces; clearing the flag afterwards keeps the
        // frame from being redrawn on the next paint, while the pieces stay queued.
        refresh();
        needsRedraw = false;
    }

    /**
    Load blocker sprites into a Sprite Sheet.
     */
    public void loadBlockerSprites()
    {
        // Every slice size comes from the level's cell size and from padding, so the level must be
        // assigned before this runs.
        BoardLevel grid = (BoardLevel) this.grid;
        int cellWidth = grid.cellWidth;
        int cellHeight = grid.cellHeight;

        // Slices from the blockers spritesheet.
        sprites = SpriteSheet.load("blockers.png", 30);

        // add 5 single-cell frames (exit arrows and empty cell)
        for( int i = 0, frameId = 9; i < 5; i++ )
        {
            // Row 0 of the sheet holds five one-cell slices, ids 9–13, at x = i * cellWidth; with
            // 16-pixel cells, frame 11 starts at x = 32.
            sprites.getFrameSet().addFrame(
                i * cellWidth, 0,
                cellWidth, cellHeight, frameId++);
        }

        // add 2 frames for 2x1 pieces.
        for( int i = 1, frameId = 0; i < 3; i++ )
        {
            // Rows 1 and 2 of column 0 hold the two 2x1 slices, ids 0 and 1.
            sprites.getFrameSet().addFrame(
                0, i * cellHeight,
                cellWidth * 2, cellHeight, frameId++);
        }

        // add 3x1 piece
        sprites.getFrameSet().addFrame(
            0, 3 * cellHeight,
            cellWidth * 3, cellHeight, 2);

        // add 2 frames for 1x2 pieces.
        for( int i = 2, frameId = 3; i < 4; i++ )
        {
            // Columns 2 and 3, starting at row 1, hold the two 1x2 slices, ids 3 and 4.
            sprites.getFrameSet().addFrame(
                i * cellWidth, cellHeight, cellWidth, cellHeight * 2, frameId++);
        }

        // add 1x3 piece.
        sprites.getFrameSet().addFrame(
            cellWidth * 4, cellHeight,
            cellWidth, cellHeight * 3, 5);

        // add slices for the main level frame.
        int frameId = 14;
        // add horizontal repeating slice.
        int targetX = 5 * this.grid.cellWidth;
        // Column 5 holds three horizontal edge strips, each padding pixels tall, stacked as ids
        // 14–16.
        for( int i = 0; i < 3; i++ )
        {
            sprites.getFrameSet().addFrame(targetX,
                i * padding, this.grid.cellWidth,
                padding, frameId++);
        }
        // add vertical repeating slice.
        targetX += this.grid.cellWidth;
        // Column 6 holds three vertical edge strips, each padding pixels wide, side by side as ids
        // 17–19.
        for( int i = 0; i < 3; i++ )
        {
            sprites.getFrameSet().addFrame(targetX + i * padding,
                0, padding, this.grid.cellHeight, frameId++);
        }
        // add corners.
        targetX = 5 * this.grid.cellWidth;
        // The corners sit below the horizontal strips at y = 3 * padding. They are padding-sized
        // squares in top-left, top-right, bottom-left, bottom-right order (ids 20–23), the order
        // drawBoardFrame uses.
        int targetY = padding * 3;
        sprites.getFrameSet().addFrame(
            targetX, targetY,
            padding, padding, frameId++);
        sprites.getFrameSet().addFrame(targetX + padding, targetY,
            padding, padding, frameId++);
        sprites.getFrameSet().addFrame(targetX, targetY + padding,
            padding, padding, frameId++);
        sprites.getFrameSet().addFrame(targetX + padding,
            targetY + padding, padding, padding, frameId++);

        // add side border slice
        sprites.getFrameSet().addFrame(
            targetX, targetY + padding * 2, borderWidth,
            1, frameId++);

        // add hud pieces
        targetX = 0;
        // Row 4 holds the two 64x20 HUD slices, ids 25 and 26.
        targetY = 4 * this.grid.cellHeight;
        sprites.getFrameSet().addFrame(targetX, targetY, 64, 20, frameId++);
        sprites.getFrameSet().addFrame(targetX + 64, targetY, 64, 20, frameId++);
    }

    /**
     * Queues the first pieceCount entries of pieces. A piece that is already queued is queued
     * again and drawn twice.
     */
    public void refresh()
    {
        BoardLevel grid = (BoardLevel) this.grid;
        // Repaint all objects
        needsRedraw = true;
        for( int i = 0; i < grid.pieceCount; i++ )
        {
            pendingPieces.addElement(grid.pieces[i]);
        }
    }

    public void setSelection(PieceMover g)
    {
        this.selection = g;
    }

    public void addPiece(Piece p)
    {
        pendingPieces.addElement(p);
    }

    /**
     * index and position are ignored; the piece is only queued, so it is repainted at whatever
     * position it holds when drawPieces runs.
     */
    public void placePiece(Piece piece, int index, int[] position)
    {
        addPiece(piece);
    }
}

/*
 * Holds the state of a dialogue sprite: two images, visibility, frame and identifiers, plus the
 * lines to show, which setLines stores together with a separately supplied line count.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Conversation extends Sprite{
    
    public Image[] images = new Image[2];
    
    public boolean visible;
    
    public int frame;
    public int lineCount;
    
    public String[] lines;
    public int length;
    public int characterId;
    public int spriteId;
    public int imageSlot;
    

    
    /**
     * lineCount comes from the caller rather than strings.length, so it may be smaller than the
     * array; every string is still logged.
     */
    public final void setLines(String[] strings, int stringPosition){
        lineCount = stringPosition;
        lines = strings;
        for(int i = 0; i < strings.length; i++)    
            System.out.println("strConversation" + lines[i]);
    }


    
    
}

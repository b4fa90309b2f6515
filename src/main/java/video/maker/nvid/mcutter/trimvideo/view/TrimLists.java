/*
 * Keeps six static lists of paths, starts, ends, labels, sizes and positions, which every
 * TrimLists instance reads and changes in common. The instance methods only append to, clear,
 * overwrite or return these lists. The getters return the live lists rather than copies, so
 * callers that change them change the shared state. Each add or clear touches only one list, so
 * nothing here keeps the six lists at equal length.
 */
package video.maker.nvid.mcutter.trimvideo.view;

import java.util.ArrayList;

public class TrimLists {

    /**
     * Static, so a new TrimLists starts with whatever earlier instances left behind until the
     * matching clear method runs.
     */
    public static ArrayList<String> pathArray = new ArrayList<>();
    public static ArrayList<Integer> startArray = new ArrayList<>();
    public static ArrayList<Integer> endArray = new ArrayList<>();
    public static ArrayList<String> labelArray = new ArrayList<>();
    public static ArrayList<Integer> sizeArray = new ArrayList<>();
    public static ArrayList<Integer> positionArray = new ArrayList<>();

    /**
     * ArrayList.set only replaces an existing slot: the index must be below the current size, so
     * addSize must have created it first. Otherwise IndexOutOfBoundsException is thrown.
     */
    public void setSize(int index, int size)
    {
        sizeArray.set(index, size);
    }

    /**
     * The same bounds rule as setSize applies.
     */
    public void setPosition(int index, int position)
    {
        positionArray.set(index, position);
    }

    public void clearPaths(){
        pathArray.clear();
    }
    public void clearStarts(){
        startArray.clear();
    }
    public void clearEnds(){
        endArray.clear();
    }
    public void clearLabels(){
        labelArray.clear();
    }
    public void clearSizes(){
        sizeArray.clear();
    }
    public void clearPositions(){
        positionArray.clear();
    }

    public ArrayList<String> getPaths(){
        return pathArray;
    }

    public ArrayList<Integer> getStarts(){
        return startArray;
    }

    public ArrayList<Integer> getEnds(){
        return endArray;
    }

    public ArrayList<String> getLabels(){
        return labelArray;
    }

    public ArrayList<Integer> getSizes(){
        return sizeArray;
    }

    public ArrayList<Integer> getPositions(){
        return positionArray;
    }

    public void addPath(String path) {
        pathArray.add(path);
    }
    public void addStart(int start) {
        startArray.add(start);
    }
    public void addEnd(int end) {
        endArray.add(end);
    }
    public void addLabel(String label) {
        labelArray.add(label);
    }
    public void addSize(int size) {
        sizeArray.add(size);
    }
    public void addPosition(int position){ positionArray.add(position); }

}

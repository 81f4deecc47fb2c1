/*
 * Tracks the photos of one named set, stored as numbered JPG files in a folder under
 * Config.AppFolder; entry n of name_list holds the grid cell (i,j) of n.jpg. An entry whose file
 * is gone is marked by mapping each coordinate c to -1-c, which makes it negative while keeping
 * its index, so later numbering still matches the files. createMatrix counts photos per cell and
 * allocates a comment grid of the same size. The comment methods, getWidth and getHeight depend on
 * it having been called first.
 */
package com.ralnoria.abaphoto;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class NameSet {
    private String name;
    /**
     * The list index is the photo's file number, so entries are marked rather than deleted.
     */
    private ArrayList<int[]> name_list=new ArrayList<int[]>();
    private Integer[][]  matrix;
    private int width;
    private int height;
    private String[][]  comment;

    public NameSet(String name){
        this.name=name;
    }

    public NameSet(String name,ArrayList<int[]> name_list){
        this.name=name;
        if(name_list!=null)
            this.name_list=name_list;
    }

    public void add(int i,int j){
        name_list.add(new int[]{i,j});
    }

    /**
     * Drops the last entry only when its file was never written. On an empty list last is -1, no
     * file matches, and remove(-1) throws IndexOutOfBoundsException.
     */
    public void remove(){
        int last=name_list.size()-1;
        if(!new File(Config.AppFolder+name+"/"+last+".jpg").exists())
            name_list.remove(last);
    }

    /**
     * Throws on an empty list.
     */
    public int[] get(){
        return name_list.get(name_list.size()-1);
    }

    public ArrayList<int[]> getName_list(){
        return name_list;
    }

    /**
     * Counts only entries equal to (i,j) whose file exists, is not a directory and is over 100
     * bytes. A marked entry never matches non-negative coordinates.
     */
    public int count(int i,int j){
        int[] ij={i,j};
        int count=0;
        String path=Config.AppFolder+name+"/";

        for (int n = 0; n < name_list.size(); n++) {
            int[] ints = name_list.get(n);
            if(ij[0]==ints[0]&&ij[1]==ints[1]){
                File jpg=new File(path+n+".jpg");
                if(jpg.exists()&&!jpg.isDirectory()&&jpg.length()>100)//判断原始图是否被删除
                    count++;
            }
        }
        return count;
    }

    /**
     * Returns the usable photo files in index order and marks the entries of missing or tiny
     * files. For example, (2,3) becomes (-3,-4).
     */
    public ArrayList<File> parperLuban(){
        ArrayList<File> parper=new ArrayList<File>();
        String path=Config.AppFolder+name+"/";
        String path2=Config.AppFolder;
        for (int i = 0; i < name_list.size(); i++) {
            File jpg=new File(path+i+".jpg");
            if(jpg.exists()&&!jpg.isDirectory()&&jpg.length()>100)//判断原始图是否被删除
                parper.add(jpg);
            else {
                int[] name_point=name_list.get(i);
                // Skips entries that are already negative, so a second pass doesn't flip them back
                // to positive.
                if (name_point[0] >= 0 && name_point[1] >= 0) {
                    name_point[0] = -1 - name_point[0];
                    name_point[1] = -1 - name_point[1];
                    name_list.set(i,name_point);
                }
            }
        }
        return parper;
    }

    public int getHeight(){
        return height;
    }

    public int getWidth(){
        return width;
    }

    /**
     * Sizes the grid from the largest unmarked coordinates. Points (0,0) and (2,1) give 3 by 2,
     * and an empty list gives 1 by 1.
     */
    public Integer[][] createMatrix(){
        int max_i=0,max_j=0;
        for (int[] point :name_list) {
            if (point[0] > -1) {
                max_i = Math.max(point[0], max_i);
                max_j = Math.max(point[1], max_j);
            }
        }

        return createMatrix(max_i+1,max_j+1);

    }

    /**
     * Needs createMatrix first, because comment is null until then. Whitespace-only text clears
     * the cell.
     */
    public boolean addComment(int i,int j,String s){
        if(i<0||j<0||i>=width||j>=height )
            return false;
        if(s.replaceAll("\\s","").length()>0){
            comment[i][j]=s;
        }else
            comment[i][j]=null;

        return true;
    }

    public boolean setComment(String[][] comment) {
        if(comment==null)
            return false;
        // Accepts only a grid whose dimensions match those set by the last createMatrix call.
        if(comment.length==width&&comment[0].length==height) {
            this.comment = comment;
            return true;
        }else {
            Log.e("setComment()","with:"+width+" height:"+height+"comment["+comment.length+"][" +comment[0].length+"]");
            return false;
        }
    }

    public String  getComment(int i,int j){
        String n="";
        // Returns "" for out-of-range or empty cells and clears whitespace-only comments as it
        // finds them.
        if(i>-1&&j>-1&&i<width&&j<height&&comment[i][j]!=null){
            n=comment[i][j];
            if(n.replaceAll("\\s","").length()>0){
                    return n;
            }
            else
                comment[i][j]=null;
        }
        return "";
    }

    /**
     * Returns head, or head, a newline and the comment when the cell has text.
     */
    public String  getComment(int i,int j,String head){
    
        if(i>-1&&j>-1&&i<width&&j<height&&comment[i][j]!=null){
            String  n=comment[i][j];
            if(n.replaceAll("\\s","").length()>0){
                return head+"\n"+n;
            }
            else
                comment[i][j]=null;
        }
        return head;
    }

    public String[][] getComment(){
        return comment;
    }

    /**
     * Replaces both matrix and comment, so any comments added earlier are lost.
     */
    public Integer[][] createMatrix(int width,int height){

        this.width=width;
        this.height=height;

        matrix=new Integer[width][height];
        comment =new String[width][height];

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                matrix[i][j]=0;
                }
        }

        String path=Config.AppFolder+name+"/";

        for (int i = 0; i < name_list.size(); i++) {
            int[] name_point=name_list.get(i);
            // Entries outside the given bounds are ignored and left unmarked. Negative first
            // coordinates skip marked entries.
            if(name_point[0]>-1&&name_point[0]<width&&name_point[1]<height) {
                File jpg = new File(path + i + ".jpg");
                // Unlike count, this check has no size limit, so a file of any length counts.
                if (jpg.exists()&&!jpg.isDirectory())//判断原始图是否被删除
                    matrix[name_point[0]][name_point[1]]++;
                else{

                    name_point[0] = -1 - name_point[0];
                    name_point[1] = -1 - name_point[1];
                    name_list.set(i,name_point);
                }
            }
        }
        return matrix;
    }

    public String getName(){
        return name;
    }

    public String getPath(){
        return Config.AppFolder+name+"/";
    }

    /**
     * Reserves the next index. With 3 entries it adds a fourth and returns the path ending in
     * 3.jpg.
     */
    public String getJpgName(int i,int j){

        name_list.add(new int[]{i,j});
        return Config.AppFolder+name+"/"+(name_list.size()-1)+".jpg";
    }

    public String getLastJpgName(){
        return Config.AppFolder+name+"/"+(name_list.size()-1)+".jpg";
    }

    /**
     * If name.xls and name_1.xls both exist, it returns name_2.xls.
     */
    public String getXlsName(){
        String fileName=Config.AppFolder+name;

        if(detectFile(fileName+".xls")) {

            int i=1;
            while (detectFile(fileName+"_"+i+".xls")) i++;

            return fileName+"_"+i+".xls";
        }else
            return fileName+".xls";
    }

    private boolean detectFile(String fileName){
        File file=new File(fileName);
        if(file.exists())
            return true;
        else
            return false;
    }
}

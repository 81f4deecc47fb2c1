/*
 * Keeps recently used grid cells in order, newest last, with at most SizeLimit entries. Adding a
 * cell that is already listed moves it to the end.
 */
package com.ralnoria.abaphoto;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoTrack {

    ArrayList<int[]> track = new ArrayList<int[]>();
    int SizeLimit;
    public PhotoTrack(int SizeLimit){
        this.SizeLimit=SizeLimit;
    }

    public void add(int i,int j) {
        int[] p={i,j};
        int k=0;
        while(k<track.size()&&!Arrays.equals(track.get(k),p))k++;
        if(k<track.size()){
            track.remove(k);
            track.add(p);
        }else{
            // When full, the oldest cell at index 0 is dropped.
            if(track.size()>=SizeLimit)track.remove(0);
            track.add(p);
        }
        return ;
    }

    public int getBackground(int[] l,int i) {

        return 0;

    }
}

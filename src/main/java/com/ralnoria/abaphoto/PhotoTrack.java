package com.ralnoria.abaphoto;

import java.util.ArrayList;

public class PhotoTrack {

    ArrayList<int[]> track = new ArrayList<int[]>();
    int SizeLimit;
    public PhotoTrack(int SizeLimit){
        this.SizeLimit=SizeLimit;
    }

    public void add(int i,int j) {
        int[] p={i,j};
        if(track.contains(p)){
            track.remove(p);
            track.add(p);
        }else{
            if(track.size()>SizeLimit)track.remove(0);
            track.add(p);
        }
        return ;
    }

    public int getBackground(int[] l,int i) {

        return 0;

    }
}

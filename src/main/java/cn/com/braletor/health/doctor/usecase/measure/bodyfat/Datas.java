/*
 * Maps a numeric metric key to a new instance of the matching Data subclass, passing gender, age,
 * stature and the measured value unchanged to its constructor.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat;

import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Bmi;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Bmr;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.BodyShape;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Bodyage;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Bodyfat;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Bone;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Data;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.FatFreeWeight;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.HeartIndex;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.HeartRate;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Protein;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Simple;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Sinew;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.SkeletalMuscle;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Subfat;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Visfat;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Water;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.model.Weight;

public class Datas {

    /**
     * Keys 1 to 14, 16 and 17 each select one class. Every other key, including 0, 15 and
     * negatives, falls to the default and yields a Simple, so the result is never null. For
     * example, createData(3, g, a, s, 22.5f) returns a new Bodyfat holding 22.5, and
     * createData(15, g, a, s, 22.5f) returns a Simple. Each call builds a fresh object, and
     * nothing is cached.
     */
    public static Data createData(int key, float gender, float age, float stature, float value){
        Data data;
        switch (key){
            case 1:
                data = new Weight(gender, age, stature, value); break;
            case 2:
                data = new Bmi(gender, age, stature, value); break;
            case 3:
                data = new Bodyfat(gender, age, stature, value); break;
            case 4:
                data = new Subfat(gender, age, stature, value); break;
            case 5:
                data = new Visfat(gender, age, stature, value); break;
            case 6:
                data = new Water(gender, age, stature, value); break;
            case 7:
                data = new SkeletalMuscle(gender, age, stature, value); break;
            case 8:
                data = new Bone(gender, age, stature, value); break;
            case 9:
                data = new Bmr(gender, age, stature, value); break;
            case 10:
                data = new BodyShape(gender, age, stature, value); break;
            case 11:
                data = new Protein(gender, age, stature, value); break;
            case 12:
                data = new FatFreeWeight(gender, age, stature, value); break;
            case 13:
                data = new Sinew(gender, age, stature, value); break;
            case 14:
                data = new Bodyage(gender, age, stature, value); break;
            case 16:
                data = new HeartRate(gender, age, stature, value); break;
            case 17:
                data = new HeartIndex(gender, age, stature, value); break;
            // The default returns directly instead of assigning data, so an unknown key skips the
            // shared return below.
            default:
                return new Simple(gender, age, stature, value);
        }
        return data;
    }

}

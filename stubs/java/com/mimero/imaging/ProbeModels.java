package com.mimero.imaging;

/*
 * Stand-in (device rule): the probe models that ProbeManager and the dual probes create by Wi-Fi
 * name. Their firmware parameter tables are not available, so each model is a plain ImageGeometry
 * built from its name; the project's own code above them (selection by SSID, dual-probe switching,
 * processors) runs unchanged.
 */
class Sv1Probe extends ImageGeometry {
    Sv1Probe(String configName) {
        super(configName);
    }
}

class Sv1sProbe extends ImageGeometry {
    Sv1sProbe(String configName) {
        super(configName);
    }
}

class Sv1aProbe extends ImageGeometry {
    Sv1aProbe(String configName) {
        super(configName);
    }
}

class Sv1saProbe extends ImageGeometry {
    Sv1saProbe(String configName) {
        super(configName);
    }
}

class Sv2Probe extends ImageGeometry {
    Sv2Probe(String configName) {
        super(configName);
    }
}

class Hd1aProbe extends ImageGeometry {
    Hd1aProbe(String configName) {
        super(configName);
    }
}

class Ss1Probe extends ImageGeometry {
    Ss1Probe(String configName) {
        super(configName);
    }
}

class Ss2Probe extends ImageGeometry {
    Ss2Probe(String configName) {
        super(configName);
    }
}

class Ss1aProbe extends ImageGeometry {
    Ss1aProbe(String configName) {
        super(configName);
    }
}

class Ss1sProbe extends ImageGeometry {
    Ss1sProbe(String configName) {
        super(configName);
    }
}

class Ss2sProbe extends ImageGeometry {
    Ss2sProbe(String configName) {
        super(configName);
    }
}

class Ss3sProbe extends ImageGeometry {
    Ss3sProbe(String configName) {
        super(configName);
    }
}

class Sl1Probe extends ImageGeometry {
    Sl1Probe(String configName) {
        super(configName);
    }
}

class Sl2Probe extends ImageGeometry {
    Sl2Probe(String configName) {
        super(configName);
    }
}

class Sl3Probe extends ImageGeometry {
    Sl3Probe(String configName) {
        super(configName);
    }
}

class Sl1sProbe extends ImageGeometry {
    Sl1sProbe(String configName) {
        super(configName);
    }
}

class Sl2sProbe extends ImageGeometry {
    Sl2sProbe(String configName) {
        super(configName);
    }
}

class Sl3sProbe extends ImageGeometry {
    Sl3sProbe(String configName) {
        super(configName);
    }
}

class Sl2cProbe extends ImageGeometry {
    Sl2cProbe(String configName) {
        super(configName);
    }
}

class Ss3cProbe extends ImageGeometry {
    Ss3cProbe(String configName) {
        super(configName);
    }
}

class Sl3vProbe extends ImageGeometry {
    Sl3vProbe(String configName) {
        super(configName);
    }
}

class Sc1sProbe extends ImageGeometry {
    Sc1sProbe(String configName) {
        super(configName);
    }
}

class Sc2sProbe extends ImageGeometry {
    Sc2sProbe(String configName) {
        super(configName);
    }
}

class Sf1Probe extends ImageGeometry {
    Sf1Probe(String configName) {
        super(configName);
    }
}

class Sf1aProbe extends ImageGeometry {
    Sf1aProbe(String configName) {
        super(configName);
    }
}

class Sf1bProbe extends ImageGeometry {
    Sf1bProbe(String configName) {
        super(configName);
    }
}

class Su1Probe extends ImageGeometry {
    Su1Probe(String configName) {
        super(configName);
    }
}

class Su2Probe extends ImageGeometry {
    Su2Probe(String configName) {
        super(configName);
    }
}

class Sx1Probe extends ImageGeometry {
    Sx1Probe(String configName) {
        super(configName);
    }
}

class Sl2tProbe extends ImageGeometry {
    Sl2tProbe(String configName) {
        super(configName);
    }
}

class Sl3tProbe extends ImageGeometry {
    Sl3tProbe(String configName) {
        super(configName);
    }
}

class Kl1Probe extends ImageGeometry {
    Kl1Probe(String configName) {
        super(configName);
    }
}

class Kl2Probe extends ImageGeometry {
    Kl2Probe(String configName) {
        super(configName);
    }
}

class Kc1Probe extends ImageGeometry {
    Kc1Probe(String configName) {
        super(configName);
    }
}

class Ss3tProbe extends ImageGeometry {
    Ss3tProbe(String configName) {
        super(configName);
    }
}

class Sl2hProbe extends ImageGeometry {
    Sl2hProbe(String configName) {
        super(configName);
    }
}

class Sl5cProbe extends ImageGeometry {
    Sl5cProbe(String configName) {
        super(configName);
    }
}

class Sx1cProbe extends ImageGeometry {
    Sx1cProbe(String configName) {
        super(configName);
    }
}

class Ss5cProbe extends ImageGeometry {
    Ss5cProbe(String configName) {
        super(configName);
    }
}

class Ss5hProbe extends ImageGeometry {
    Ss5hProbe(String configName) {
        super(configName);
    }
}

class Kl3cProbe extends ImageGeometry {
    Kl3cProbe(String configName) {
        super(configName);
    }
}

class Kl4cProbe extends ImageGeometry {
    Kl4cProbe(String configName) {
        super(configName);
    }
}

class Kc3cProbe extends ImageGeometry {
    Kc3cProbe(String configName) {
        super(configName);
    }
}

class Kc1cProbe extends ImageGeometry {
    Kc1cProbe(String configName) {
        super(configName);
    }
}

class Kc2cProbe extends ImageGeometry {
    Kc2cProbe(String configName) {
        super(configName);
    }
}

class Sl3cProbe extends ImageGeometry {
    Sl3cProbe(String configName) {
        super(configName);
    }
}

class Ss3hProbe extends ImageGeometry {
    Ss3hProbe(String configName) {
        super(configName);
    }
}

class Sc2cProbe extends ImageGeometry {
    Sc2cProbe(String configName) {
        super(configName);
    }
}

class Ss3hsProbe extends ImageGeometry {
    Ss3hsProbe(String configName) {
        super(configName);
    }
}

class Kc3csProbe extends ImageGeometry {
    Kc3csProbe(String configName) {
        super(configName);
    }
}

class Sx1csProbe extends ImageGeometry {
    Sx1csProbe(String configName) {
        super(configName);
    }
}

class Sx1ctProbe extends ImageGeometry {
    Sx1ctProbe(String configName) {
        super(configName);
    }
}

class Kw1cProbe extends ImageGeometry {
    Kw1cProbe(String configName) {
        super(configName);
    }
}

class Pa1cProbe extends ImageGeometry {
    Pa1cProbe(String configName) {
        super(configName);
    }
}

class Sa1cProbe extends ImageGeometry {
    Sa1cProbe(String configName) {
        super(configName);
    }
}

class Sw1cProbe extends ImageGeometry {
    Sw1cProbe(String configName) {
        super(configName);
    }
}

class Sl5vProbe extends ImageGeometry {
    Sl5vProbe(String configName) {
        super(configName);
    }
}

class Kx1cProbe extends ImageGeometry {
    Kx1cProbe(String configName) {
        super(configName);
    }
}

class Kx1ctProbe extends ImageGeometry {
    Kx1ctProbe(String configName) {
        super(configName);
    }
}

class Ul1cProbe extends ImageGeometry {
    Ul1cProbe(String configName) {
        super(configName);
    }
}

class ProbeSX1TA extends ImageGeometry {
    ProbeSX1TA(String configName) {
        super(configName);
    }
}

class ProbeSX1TB extends ImageGeometry {
    ProbeSX1TB(String configName) {
        super(configName);
    }
}

class ProbeSX2CA extends ImageGeometry {
    ProbeSX2CA(String configName) {
        super(configName);
    }
}

class ProbeSX2CB extends ImageGeometry {
    ProbeSX2CB(String configName) {
        super(configName);
    }
}

class ProbeSX2CSA extends ImageGeometry {
    ProbeSX2CSA(String configName) {
        super(configName);
    }
}

class ProbeSX2CSB extends ImageGeometry {
    ProbeSX2CSB(String configName) {
        super(configName);
    }
}

class ProbeSX3CA extends ImageGeometry {
    ProbeSX3CA(String configName) {
        super(configName);
    }
}

class ProbeSX3CB extends ImageGeometry {
    ProbeSX3CB(String configName) {
        super(configName);
    }
}

class ProbeSX4CA extends ImageGeometry {
    ProbeSX4CA(String configName) {
        super(configName);
    }
}

class ProbeSX4CB extends ImageGeometry {
    ProbeSX4CB(String configName) {
        super(configName);
    }
}

class ProbeSX5CA extends ImageGeometry {
    ProbeSX5CA(String configName) {
        super(configName);
    }
}

class ProbeSX5CB extends ImageGeometry {
    ProbeSX5CB(String configName) {
        super(configName);
    }
}

class ProbeSX8CTA extends ImageGeometry {
    ProbeSX8CTA(String configName) {
        super(configName);
    }
}

class ProbeSX8CTB extends ImageGeometry {
    ProbeSX8CTB(String configName) {
        super(configName);
    }
}

class DualImageTransducerA extends ImageGeometry {
    DualImageTransducerA(String configName) {
        super(configName);
    }
}

class DualImageTransducerB extends ImageGeometry {
    DualImageTransducerB(String configName) {
        super(configName);
    }
}

class DualImageSTransducer extends ImageGeometry {
    DualImageSTransducer(String configName) {
        super(configName);
    }
}

class DualImageTTransducer extends ImageGeometry {
    DualImageTTransducer(String configName) {
        super(configName);
    }
}


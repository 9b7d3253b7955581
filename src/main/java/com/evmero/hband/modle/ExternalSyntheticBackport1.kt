package com.evmero.hband.modle
